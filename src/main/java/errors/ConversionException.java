package errors;

/**
 * HTML could not be turned into styled text (AppUtils.parseHtml).
 */
public class ConversionException extends Exception {
    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
