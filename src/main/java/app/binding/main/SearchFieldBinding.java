package app.binding.main;

import android.view.View;

import binding.ToolbarBinding;
import ru.quavilio.epubreader.customviews.SearchPanel;

/** The toolbar's search views: the search box, the list-clearing button and the menu button popups hang from. */
public final class SearchFieldBinding {
    public final SearchPanel input;
    public final View container;
    public final View anchorView;

    public SearchFieldBinding(ToolbarBinding toolbar) {
        this.input = toolbar.tenth;
        this.container = toolbar.fourth;
        this.anchorView = toolbar.fifth;
    }
}
