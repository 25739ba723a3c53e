package errors;

/**
 * A book file that cannot be opened or read: zip, container.xml, package file, NCX, chapter or
 * cover entry.
 */
public class EpubParseException extends Exception {
    public EpubParseException(String message) {
        super(message);
    }

    public EpubParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
