package cover;

/**
 * A cover page could not be rendered from the book text (ReaderUtils.renderCover).
 */
public class CoverException extends Exception {
    public CoverException(String message, Throwable cause) {
        super(message, cause);
    }
}
