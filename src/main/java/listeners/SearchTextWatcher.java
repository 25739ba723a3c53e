/*
 * Forwards the box's full text after each edit to the panel's current listener; the before and
 * during callbacks do nothing.
 */
package listeners;

import android.text.Editable;
import android.text.TextWatcher;

import ru.quavilio.epubreader.customviews.SearchPanel;

/**
 * Hands every text change of the search box to the panel's listener.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final SearchPanel panel;

    public SearchTextWatcher(SearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The listener is read on every change, so setting or clearing it takes effect at once;
        // with none set, the change is dropped.
        SearchListener listener = this.panel.listener;
        if (listener != null) {
            listener.onQueryChanged(s.toString());
        }
    }
}
