/*
 * System back presses are sent to handleBack(true). The callback is enabled from construction, and
 * the kind argument is ignored.
 */
package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;

import ru.quavilio.epubreader.activity.MainActivity;

/** The activity's back callback: system back goes to MainActivity.handleBack. */
public final class BackPressCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public BackPressCallback(MainActivity activity, int kind) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        activity.handleBack(true);
    }
}
