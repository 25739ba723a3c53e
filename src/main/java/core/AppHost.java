package core;

/** Marks the application class of this app. */
public interface AppHost {
}
