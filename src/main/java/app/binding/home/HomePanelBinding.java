package app.binding.home;

import app.resources.util.ComponentFactory;

/** The library screen's six views (MainActivity builds them as a ComponentFactory), or the onboarding page buttons. */
public class HomePanelBinding {
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;
    public final Object quinary;
    public final Object senary;

    /** The onboarding screen's three page buttons. */
    public HomePanelBinding(Object primary, Object secondary, Object tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = null;
        this.quinary = null;
        this.senary = null;
    }

    public HomePanelBinding(ComponentFactory views) {
        this.primary = views.primary;
        this.secondary = views.secondary;
        this.tertiary = views.tertiary;
        this.quaternary = views.quaternary;
        this.quinary = views.quinary;
        this.senary = views.senary;
    }
}
