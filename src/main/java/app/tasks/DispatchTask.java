/*
 * Carries one int progress value from a copy loop to the main thread. FileRequest.copyStream
 * builds one per chunk with kind 0 and posts it, and run hands the value to the FilePicker held in
 * the request's closeable field.
 */
package app.tasks;

import picker.FilePicker;

import ru.quavilio.epubreader.activity.MainActivity;

/** Passes an int value to its target on the thread that runs it. */
public final class DispatchTask implements Runnable {
    /**
     * 0 sends progress for a FileRequest; other values do nothing.
     */
    public final int kind;
    public final Object target;
    public final int value;

    public DispatchTask(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    private void runProgress() {
        // The target must be a FileRequest whose closeable is a FilePicker; a null picker drops
        // the value.
        FilePicker importCallback = (FilePicker) ((FileRequest) this.target).closeable;
        if (importCallback != null) {
            int pendingProgressValue = this.value;
            MainActivity mainActivity = importCallback.listener;
            if (mainActivity != null) {
                mainActivity.onCopyProgress(pendingProgressValue);
            } else {
                importCallback.pendingProgress = true;
                importCallback.progress = pendingProgressValue;
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                runProgress();
                return;
            default:
                return;
        }
    }
}
