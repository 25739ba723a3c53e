package filefilters;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/** Accepts a file only when every filter in the list accepts it. */
public final class AndFileFilter implements FileFilter, Serializable {
    public final ArrayList filters;

    public AndFileFilter(ArrayList filters) {
        this.filters = filters;
    }

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        Iterator it = this.filters.iterator();
        while (it.hasNext()) {
            if (!((FileFilter) it.next()).accept(file)) {
                return false;
            }
        }
        return true;
    }
}
