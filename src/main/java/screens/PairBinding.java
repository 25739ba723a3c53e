package screens;

/** View binding of a screen with one button: the root and the button. */
public final class PairBinding {
    public final int kind;
    public final Object fourteenth;
    public final Object fifteenth;

    public PairBinding(int kind, Object root, Object button) {
        this.kind = kind;
        this.fourteenth = root;
        this.fifteenth = button;
    }
}
