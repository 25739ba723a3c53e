/*
 * Static wrappers that pass equality and not-null parameter checks straight to checks.Checks, with
 * arguments and results unchanged.
 */
package intrinsics;

/**
 * The download classes' name for checks.Checks.
 */
public final class Checks {
    private Checks() {
    }

    public static boolean areEqual(Object first, Object second) {
        return checks.Checks.areEqual(first, second);
    }

    public static void checkParameter(String name, Object value) {
        checks.Checks.checkNotNullParameter(name, value);
    }
}
