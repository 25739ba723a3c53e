package callback;

/**
 * Holds what a listener reports to, picked by kind: the file picker activity (0 from the picker),
 * the ads holder (0 from AdmobAds), a book row (8).
 */
public final class Callback {
    public final int kind;
    public final Object target;

    public Callback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
