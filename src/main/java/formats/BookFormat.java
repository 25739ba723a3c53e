package formats;

/**
 * The book file formats the app knows, with the MIME types the media store lists them under.
 */
public enum BookFormat {
    EPUB(new String[]{"application/epub+zip"}),
    UNKNOWN(new String[0]);

    public final String[] mimeTypes;

    BookFormat(String[] mimeTypes) {
        this.mimeTypes = mimeTypes;
    }
}
