/* Stand-in for the Play Billing library's log event factory for client events (not the library itself). */
package store;

public final class StoreEvents {
    private StoreEvents() {
    }

    public static Object create(int eventType) {
        return "event " + eventType;
    }
}
