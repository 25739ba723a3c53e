/*
 * Groups null and equality checks; the named variants build their messages from the name passed
 * in, and several methods only forward to another, which gives both spellings the same message.
 */
package checks;

import java.util.Collection;

/**
 * Null and equality checks used across the app. A failed check throws NullPointerException (or
 * IllegalStateException for an uninitialized property) naming the value that was null.
 */
public class Checks {
    protected Checks() {
    }

    /**
     * Two nulls are equal, a null and a non-null are not, and otherwise the first value's equals
     * decides.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNull(String name, Object value) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    public static void checkNotNullParameter(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkParameterNotNull(String name, Object value) {
        checkNotNullParameter(name, value);
    }

    public static void requireNotNull(String name, Object value) {
        checkNotNullParameter(name, value);
    }

    public static void checkNotNullValue(String expression, Object value) {
        checkExpressionNotNull(expression, value);
    }

    public static void checkExpressionNotNull(String expression, Object value) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /**
     * Always throws, so a caller can treat the call as the end of its path.
     */
    public static void throwUninitialized(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }

    /**
     * Delegates to Collection.toArray: the given array is filled if it is large enough, otherwise
     * a new array of its runtime type is returned.
     */
    public static Object[] toArray(Collection collection, Object[] array) {
        return collection.toArray(array);
    }
}
