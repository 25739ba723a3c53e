package strings;

/**
 * text.TextHelper under the name these classes use.
 */
public final class TextHelper extends text.TextHelper {
    private TextHelper() {
    }
}
