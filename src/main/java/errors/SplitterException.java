package errors;

/**
 * Splitting a book into pages failed (EpubPageSplitter.splitPages, layoutFirstPage).
 */
public class SplitterException extends Exception {
    public SplitterException(String message) {
        super(message);
    }

    public SplitterException(String message, Throwable cause) {
        super(message, cause);
    }
}
