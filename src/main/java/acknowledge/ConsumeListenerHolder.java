package acknowledge;

/**
 * kind 8 is the acknowledge listener, which does nothing with the answer.
 */
public final class ConsumeListenerHolder {
    public final int kind;

    public ConsumeListenerHolder(int kind) {
        this.kind = kind;
    }
}
