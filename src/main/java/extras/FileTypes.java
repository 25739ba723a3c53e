package extras;

import java.util.Locale;

import formats.BookFormat;

/** The book format of a file, told by its name's extension. */
public final class FileTypes {
    private FileTypes() {
    }

    public static BookFormat detect(String name) {
        return name.toLowerCase(Locale.ROOT).endsWith(".epub") ? BookFormat.EPUB : BookFormat.UNKNOWN;
    }
}
