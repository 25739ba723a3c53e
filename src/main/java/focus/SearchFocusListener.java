/*
 * Reacts to focus changes of a view. On loss it hides the soft keyboard for the view's window and
 * returns. On gain it asks for the keyboard with SHOW_IMPLICIT and then notifies the panel's
 * listener.
 */
package focus;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import listeners.SearchListener;

import ru.quavilio.epubreader.customviews.SearchPanel;

/**
 * Focus of the search input: the keyboard follows the focus, and gaining it is reported to the
 * panel's listener.
 */
public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final SearchPanel panel;

    public SearchFocusListener(int kind, SearchPanel panel) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!hasFocus) {
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            return;
        }
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
        // The listener is read from the panel on each event, so one set or cleared later takes
        // effect without a new focus listener.
        SearchListener listener = this.panel.listener;
        if (listener != null) {
            listener.onSearchFocused();
        }
    }
}
