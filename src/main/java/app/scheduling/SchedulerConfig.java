package app.scheduling;

import java.util.HashMap;

import app.support.WallClock;

/**
 * The scheduler's clock and the schedule of each priority (app.priority.Priority to ConfigValue).
 */
public final class SchedulerConfig {
    public final WallClock clock;
    public final HashMap configs;

    public SchedulerConfig(WallClock clock, HashMap configs) {
        this.clock = clock;
        this.configs = configs;
    }
}
