package views;

import app.binding.home.HomePanelBinding;
import app.resources.util.ComponentFactory;

/** The library screen's six views (MainActivity builds them as a ComponentFactory). */
public final class MainContentBinding extends HomePanelBinding {
    public MainContentBinding(ComponentFactory views) {
        super(views);
    }
}
