package app.scheduling;

import java.util.Set;

/**
 * The schedule of one priority: the delay before a try, the longest delay allowed, and the device
 * conditions it waits for.
 */
public final class ConfigValue {
    public final long delta;
    public final long maxAllowedDelay;
    public final Set flags;

    public ConfigValue(long delta, long maxAllowedDelay, Set flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }
}
