package app.lang;

/**
 * checks.Checks under the name these classes use.
 */
public final class Checks extends checks.Checks {
    private Checks() {
    }
}
