/*
 * A Throwable carrying a message and a variant number. For variants 1 to 4, fillInStackTrace only
 * takes this object's lock briefly and returns without recording a new trace.
 */
package app.compat2;

public final class StackTraceSuppressor extends Throwable {

    public final int variant;

    public StackTraceSuppressor(String message, int i) {
        super(message);
        this.variant = i;
    }

    /**
     * Each of the four synchronized helpers just acquires and releases this object's monitor and
     * returns it.
     */
    private final synchronized Throwable synchronizedSelfA() {
        return this;
    }

    private final synchronized Throwable synchronizedSelfB() {
        return this;
    }

    private final synchronized Throwable synchronizedSelfC() {
        return this;
    }

    private final synchronized Throwable synchronizedSelfD() {
        return this;
    }

    @Override
    public Throwable fillInStackTrace() {
        // Throwable's constructor calls fillInStackTrace before variant is assigned, so the trace
        // taken at construction goes through the default branch. Variants 1 to 4 affect only later
        // calls.
        switch (this.variant) {
            case 1:
                synchronizedSelfA();
                return this;
            case 2:
                synchronizedSelfB();
                return this;
            case 3:
                synchronizedSelfC();
                return this;
            case 4:
                synchronizedSelfD();
                return this;
            default:
                return super.fillInStackTrace();
        }
    }
}
