/*
 * Accepts only the files and directories that File.isHidden reports as not hidden.
 */
package filefilters;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;

public final class VisibleFileFilter implements FileFilter, Serializable {
    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        return !file.isHidden();
    }
}
