/*
 * Kind 0 reads a file's size and hands the formatted text to a UiTask posted on the main-thread
 * handler. Kind 3 asks for the soft keyboard on a view. Kinds 20 to 22 act on a MainActivity only
 * while it is not finishing. Kind 23 passes a PurchaseListener to the billing client and falls
 * back to scheduleRetry on a SecurityException.
 */
package app.tasks;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.customviews.InfoPanel;

import app.reader.tasks.UiUpdateTask;
import app.reader.tasks.ViewResetCallback;
import app.reader.tasks.ClickDelegate;
import app.billing.BillingManager;
import app.compat.MainThreadPoster;
import fileutil.FileHelpers;
import connection.PurchaseListener;
import core.ActivityTaskData;
import components.AppComponents;

/**
 * Runs one of many small jobs, picked by kind when run() is called. Each kind casts target to its
 * own type, so a mismatched target throws ClassCastException. Any kind without its own case falls
 * to default and treats target as an InfoPanel.
 */
public final class MultiTask implements Runnable {
    public final int kind;
    public final Object target;

    public MultiTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ActivityTaskData taskData = (ActivityTaskData) obj;
                // An empty or null path posts nothing, so no size is shown.
                String path = (String) taskData.path;
                if (!TextUtils.isEmpty(path)) {
                    // The byte length from File.length is turned into display text by FileHelpers
                    // before being posted.
                    UiTask uiTask = new UiTask(1, taskData, FileHelpers.formatSize(new File(path).length()));
                    ((MainThreadPoster) ((AppComponents) taskData.components).poster).handler.post(uiTask);
                    return;
                }
                return;
            case 3:
                View view = (View) obj;
                Object systemService = view.getContext().getSystemService(InputMethodManager.class);
                ((InputMethodManager) systemService).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                return;
            case 20:
                MainActivity mainActivity = ((ViewResetCallback) obj).activity;
                // A finishing activity is skipped so that no UI work is queued on an activity that
                // is going away.
                if (mainActivity.isFinishing()) {
                    return;
                }
                mainActivity.runOnUiThread(new UiUpdateTask(mainActivity, 1));
                return;
            case 21:
                MainActivity clickActivity = ((ClickDelegate) obj).activity;
                if (clickActivity.isFinishing()) {
                    return;
                }
                clickActivity.showPremiumScreen();
                return;
            // Does the same work as kind 21, opening the premium screen unless the activity is
            // finishing.
            case 22:
                MainActivity delegateActivity = ((ClickDelegate) obj).activity;
                if (delegateActivity.isFinishing()) {
                    return;
                }
                delegateActivity.showPremiumScreen();
                return;
            case 23:
                BillingManager billingManager = (BillingManager) obj;
                T0.a_2 billingClient = billingManager.billingClient;
                // With no billing client nothing happens and no retry is scheduled. Only a
                // SecurityException from the call triggers scheduleRetry.
                if (billingClient != null) {
                    try {
                        billingClient.d(new PurchaseListener(billingManager));
                        return;
                    } catch (SecurityException securityException) {
                        billingManager.scheduleRetry();
                        return;
                    }
                }
                return;
            // Every kind not listed above lands here, including 1, 2 and 4 to 19, and hides the
            // panel with the argument true.
            default:
                InfoPanel infoPanel = (InfoPanel) obj;
                infoPanel.hide(true);
                return;
        }
    }
}
