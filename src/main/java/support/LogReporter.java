package support;

import app.billing.ipc.AppUtils;
import listener.ProgressListener;

/** The app's reporter: progress and issues of opening, splitting and scanning books go to the log. */
public final class LogReporter implements ProgressListener {
    @Override
    public final void onProgress(String message) {
        AppUtils.logDebug("Progress", message);
    }

    @Override
    public final void onIssue(String code, String message) {
        AppUtils.logDebug(code, message);
    }
}
