package app.download;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Filter for the library walk: lets through folders, to descend into, and EPUB files.
 */
public final class EpubFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase(Locale.ROOT).endsWith(".epub");
    }
}
