package dialogs;

import android.widget.RadioGroup;

import app.download.DialogHost;
import ru.quavilio.epubreader.R;

/**
 * Sort dialog's choice: keeps the picked mode (1 name, 2 size, 3 date, 4 reading time) in the host
 * until OK applies it.
 */
public final class DialogCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final DialogHost host;

    public DialogCheckedListener(DialogHost host) {
        this.host = host;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.sort_by_name) {
            this.host.sortType = 1;
        } else if (checkedId == R.id.sort_by_size) {
            this.host.sortType = 2;
        } else if (checkedId == R.id.sort_by_date) {
            this.host.sortType = 3;
        } else if (checkedId == R.id.sort_by_reading_time) {
            this.host.sortType = 4;
        }
    }
}
