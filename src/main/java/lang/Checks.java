package lang;

/**
 * checks.Checks under the name the tracer classes use.
 */
public final class Checks extends checks.Checks {
    private Checks() {
    }
}
