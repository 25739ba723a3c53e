package listeners;

import android.view.View;

import ru.quavilio.epubreader.customviews.SearchPanel;

/**
 * The search box's icons: kind 0 clears the text (closes the search when it is already empty),
 * kind 1 closes the search.
 */
public final class SearchClickListener implements View.OnClickListener {
    public final SearchPanel panel;
    public final int kind;

    public SearchClickListener(SearchPanel panel, int kind) {
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        SearchListener listener = this.panel.listener;
        if (this.kind == 0 && this.panel.getSearchText().length() > 0) {
            this.panel.setText("");
            return;
        }
        this.panel.reset();
        if (listener != null) {
            listener.onSearchClosed();
        }
    }
}
