package app.support;

/**
 * The scheduler's clock: the system's wall-clock time.
 */
public final class WallClock {
    public long getTime() {
        return System.currentTimeMillis();
    }
}
