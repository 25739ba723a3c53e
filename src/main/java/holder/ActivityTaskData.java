package holder;

/**
 * View binding of a three-view layout: a root and two child views, whose types depend on kind.
 * The results page reads content and control as recyclerView and emptyText.
 */
public final class ActivityTaskData {
    public final Object root;
    public final Object content;
    public final Object control;
    public final int kind;
    public final Object recyclerView;
    public final Object emptyText;

    public ActivityTaskData(Object root, Object content, Object control, int kind) {
        this.root = root;
        this.content = content;
        this.control = control;
        this.kind = kind;
        this.recyclerView = content;
        this.emptyText = control;
    }
}
