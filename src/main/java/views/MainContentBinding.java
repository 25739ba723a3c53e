package views;

import app.resources.util.ComponentFactory;

/** The library screen's six views (MainActivity builds them as a ComponentFactory). */
public final class MainContentBinding {
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;
    public final Object quinary;
    public final Object senary;

    public MainContentBinding(ComponentFactory views) {
        this.primary = views.primary;
        this.secondary = views.secondary;
        this.tertiary = views.tertiary;
        this.quaternary = views.quaternary;
        this.quinary = views.quinary;
        this.senary = views.senary;
    }
}
