package text;

/**
 * String searches that can ignore case, and the empty check.
 */
public class TextHelper {
    protected TextHelper() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean contains(String text, String other, boolean ignoreCase) {
        return indexOf(text, 2, other, ignoreCase) >= 0;
    }

    /**
     * The first index of other in text, or -1. defaults is the default-argument mask of the
     * search: with bit 2 set the search starts at index 0, the only start the app uses.
     */
    public static int indexOf(String text, int defaults, String other, boolean ignoreCase) {
        if (!ignoreCase) {
            return text.indexOf(other);
        }
        int last = text.length() - other.length();
        for (int i = 0; i <= last; i++) {
            if (text.regionMatches(true, i, other, 0, other.length())) {
                return i;
            }
        }
        return -1;
    }
}
