/*
 * Turns a spinner choice into a column count, stores it in the shared AppSettings and its
 * preferences, then asks the activity's pager adapter to rebind every page.
 */
package listeners;

import android.view.View;
import android.widget.AdapterView;

import app.settings.AppSettings;
import ru.quavilio.epubreader.activity.MainActivity;

/** The grid column-count spinner: the chosen count is saved and the library pages are laid out again. */
public final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final MainActivity activity;

    public ItemSelectedListener(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions start at zero, so position 0 means one column and position 2 means three.
        int columns = position + 1;
        AppSettings settings = AppSettings.getInstance();
        // Choosing the stored count again returns here, so nothing is written or rebound.
        if (settings.listColumnCount == columns) {
            return;
        }
        settings.listColumnCount = columns;
        settings.prefs.putInt(columns, "PREF_LIST_COLUMN_COUNT");
        activity.pagerAdapter.notifyItemRangeChanged(0, activity.pagerAdapter.getItemCount());
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
