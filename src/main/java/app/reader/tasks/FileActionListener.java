/*
 * Runs one of two file actions chosen by mode, and the types of owner and extra depend on that
 * mode. Mode 0 takes a MainActivity and a PopupWindow and shares a detail's file in the
 * background. Any other mode takes a DialogHost and a path string and deletes the file. A delete
 * is followed by a media scan, and the scan's result, passed through ScanCompletedListener,
 * decides how the UI is updated.
 */
package app.reader.tasks;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.internal.ads.StringHelpers;

import java.io.File;
import java.util.concurrent.ExecutorService;

import app.download.DialogHost;
import app.tasks.ShareFileTask;
import executors.ExecutorHolder;
import core.ActivityTaskData;
import components.AppComponents;
import ru.quavilio.epubreader.App;
import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.model.BookFile;

public final class FileActionListener implements View.OnClickListener {

    public final int mode;
    /**
     * A MainActivity in mode 0 and a DialogHost otherwise. The casts in onClick throw
     * ClassCastException if the type does not match.
     */
    public final Object owner;
    /**
     * A PopupWindow in mode 0 and the book path string otherwise.
     */
    public final Object extra;
    public final BookFile.Detail detail;

    public FileActionListener(Object owner, Object extra, BookFile.Detail detail, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.extra = extra;
        this.detail = detail;
    }

    @Override
    public final void onClick(View view) {
        BookFile.Detail detail = this.detail;
        Object owner = this.owner;
        Object extra2 = this.extra;
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) owner;
                mainActivity.getClass();
                ((PopupWindow) extra2).dismiss();
                String filepath = detail.getFilepath();
                ActivityTaskData activityTaskData = mainActivity.shareTask;
                // Any earlier task is detached before being replaced, so shareTask refers to at
                // most one task.
                if (activityTaskData != null) {
                    activityTaskData.callback = null;
                    mainActivity.shareTask = null;
                }
                AppComponents appComponents = App.container;
                ActivityTaskData activityTaskData2 = new ActivityTaskData(3, appComponents, new ViewResetCallback(mainActivity, 2));
                mainActivity.shareTask = activityTaskData2;
                // Set before the task is submitted, so ShareFileTask can read it when it runs.
                activityTaskData2.path = filepath;
                ShareFileTask shareFileTask = new ShareFileTask(activityTaskData2, 0);
                ((ExecutorService) ((ExecutorHolder) appComponents.executors).executor).execute(shareFileTask);
                return;
            default:
                String path = (String) extra2;
                DialogHost dialogHost = (DialogHost) owner;
                dialogHost.dismiss();
                ru.quavilio.epubreader.activity.SortController sortController = dialogHost.controller;
                // Without a sort controller there is no activity to work with, so the click only
                // closes the dialog.
                if (sortController != null) {
                    MainActivity mainActivity2 = sortController.activity;
                    String filepath2 = detail.getFilepath();
                    File file = new File(filepath2);
                    try {
                        // The authority is the package name plus ".provider". getUriForFile throws
                        // IllegalArgumentException when the file is not under a path the provider
                        // is configured for.
                        Uri uri = FileProvider.getUriForFile(mainActivity2.getApplicationContext(), mainActivity2.getPackageName() + ".provider", file);
                        mainActivity2.getContentResolver().delete(uri, null, null);
                        // The scan starts whatever delete returned, so the scan result, not the
                        // delete count, decides what the UI does next.
                        MediaScannerConnection.scanFile(mainActivity2.getApplicationContext(), new String[]{detail.getFilepath()}, null, new ScanCompletedListener(mainActivity2, detail, path));
                        return;
                    } catch (IllegalArgumentException e) {
                        // Files outside the provider's paths are deleted directly
                        if (file.delete()) {
                            MediaScannerConnection.scanFile(mainActivity2.getApplicationContext(), new String[]{detail.getFilepath()}, null, new ScanCompletedListener(mainActivity2, detail, path));
                            return;
                        }
                        // Reached only when the direct delete also fails, and no scan is started
                        // in that case.
                        StringHelpers.showToast(mainActivity2, R.string.file_io_error, Toast.LENGTH_LONG);
                        return;
                    }
                }
                return;
        }
    }
}
