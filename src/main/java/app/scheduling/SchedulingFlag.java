package app.scheduling;

/**
 * A device condition a scheduled job waits for.
 */
public enum SchedulingFlag {
    DEVICE_IDLE
}
