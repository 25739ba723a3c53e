// Stand-in for an internal of the UMP consent SDK (not served), reached through ComponentFactory's
// merged consent-loader role; only the members called are here.
package services;

public final class Preconditions {
    public static Object checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
