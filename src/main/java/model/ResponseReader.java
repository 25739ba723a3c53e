package model;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Base of the app's small value classes (payloads, records, book parts), with the string helpers
 * their toString and error messages use.
 */
public abstract class ResponseReader implements Serializable {
    public ResponseReader(int arity) {
    }

    public static String concat(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String buildString(StringBuilder builder, String value, String suffix) {
        return concat(builder, value, suffix);
    }

    public static String finish(StringBuilder builder, String value, String suffix) {
        return concat(builder, value, suffix);
    }

    public static String concat(String prefix, String value) {
        return prefix + value;
    }

    public static RuntimeException toException(Iterator iterator) {
        return new IllegalStateException("Unexpected element: " + iterator.next());
    }
}
