package errors;

/**
 * Laying out one chunk of a chapter failed (PageSplitter).
 */
public class PageSplitException extends Exception {
    public PageSplitException(String message) {
        super(message);
    }

    public PageSplitException(String message, Throwable cause) {
        super(message, cause);
    }
}
