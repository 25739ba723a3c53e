package app.tasks;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import importer.ImportCallback;
import pager.PagerListener;

import ru.quavilio.epubreader.activity.MainActivity;

/** Passes an int value to its target on the thread that runs it. */
public final class DispatchTask implements Runnable {
    /**
     * 0 sends progress for a FileRequest, 1 calls a PagerListener, and any other value goes to a
     * SideSheetBehavior.
     */
    public final int kind;
    public final Object target;
    public final int value;

    public DispatchTask(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    private void runCallback() {
        ((PagerListener) this.target).handle(this.value);
    }

    /**
     * value is the percentage from copyStream. Without an activity, it is kept as pending
     * progress.
     */
    private void runProgress() {
        ImportCallback importCallback = (ImportCallback) ((FileRequest) this.target).closeable;
        if (importCallback != null) {
            int pendingProgressValue = this.value;
            MainActivity mainActivity = importCallback.activity;
            if (mainActivity != null) {
                mainActivity.setLoadingProgress(pendingProgressValue);
            } else {
                importCallback.pendingReset = true;
                importCallback.pendingProgress = pendingProgressValue;
            }
        }
    }

    /**
     * value goes to t only when p yields a view. Otherwise the call is dropped.
     */
    private void runRender() {
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
        View expandedChild = (View) sideSheetBehavior.p.get();
        if (expandedChild != null) {
            int effectiveState = this.value;
            sideSheetBehavior.t(expandedChild, effectiveState, false);
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                runProgress();
                return;
            case 1:
                runCallback();
                return;
            default:
                runRender();
                return;
        }
    }
}
