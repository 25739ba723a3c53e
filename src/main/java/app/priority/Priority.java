package app.priority;

/**
 * How urgently a scheduled upload is sent.
 */
public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
