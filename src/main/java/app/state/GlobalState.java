package app.state;

/**
 * The process-wide state object SchedulerConfigProvider.getInstance creates once.
 */
public final class GlobalState {
    public static volatile GlobalState instance;
}
