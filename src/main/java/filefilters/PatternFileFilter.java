/*
 * Accepts a file when its whole name matches the regex. Directories pass without matching unless
 * directoriesExcluded is set, in which case they must match too.
 */
package filefilters;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.regex.Pattern;

public final class PatternFileFilter implements FileFilter, Serializable {
    public final Pattern pattern;
    public final boolean directoriesExcluded;

    public PatternFileFilter(Pattern pattern, boolean directoriesExcluded) {
        this.pattern = pattern;
        this.directoriesExcluded = directoriesExcluded;
    }

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        boolean excluded = this.directoriesExcluded;
        // Directories pass without matching unless they are excluded
        if (file.isDirectory() && !excluded) {
            return true;
        }
        // matches() needs the entire name to match, so a pattern such as .*\.epub rejects
        // book.epub.bak.
        return this.pattern.matcher(file.getName()).matches();
    }
}
