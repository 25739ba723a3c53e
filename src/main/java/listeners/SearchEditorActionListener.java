/*
 * Only the search and done actions are consumed; each one resets the panel and then passes the
 * panel's current text to its listener, if one is set.
 */
package listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import ru.quavilio.epubreader.customviews.SearchPanel;

/**
 * The keyboard's search action: the box loses focus and the listener gets the query.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchPanel panel;

    public SearchEditorActionListener(SearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false for other actions leaves them to the TextView's default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        this.panel.reset();
        SearchListener listener = this.panel.listener;
        if (listener != null) {
            listener.onQuerySubmitted(this.panel.getSearchText());
        }
        return true;
    }
}
