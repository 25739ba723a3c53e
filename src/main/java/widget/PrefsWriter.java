package widget;

/**
 * Two-slot holder, by constructor: a panel's view binding (root and its one child view, kind 3
 * loading panel, kind 4 progress footer), or a book load's hand-back (the target reader and the
 * page size it loads for).
 */
public final class PrefsWriter {
    public final int kind;
    public final Object root;
    public final Object child;
    public final Object target;
    public final Object argument;
    public final boolean flag;

    public PrefsWriter(int kind, Object root, Object child) {
        this.kind = kind;
        this.root = root;
        this.child = child;
        this.target = null;
        this.argument = null;
        this.flag = false;
    }

    public PrefsWriter(Object target, Object argument, int kind, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.flag = flag;
        this.root = null;
        this.child = null;
    }
}
