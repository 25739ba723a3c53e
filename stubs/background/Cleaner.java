// Stand-in for the OK Tracer SDK's sample-file cleaner object (renamed in this app's code).
package background;

public final class Cleaner {
    public static final Cleaner instance = new Cleaner();

    private Cleaner() {
    }
}
