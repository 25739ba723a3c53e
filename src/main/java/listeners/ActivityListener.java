package listeners;

/** Marks a holder of the main activity. */
public interface ActivityListener {
}
