/*
 * Copies a book's file into a chosen folder and reports the progress and result through tasks
 * posted to a main-thread handler. The constructor fixes the kind, and the kind picks the job.
 * Kind 0 does the copy. It first posts kind 1 to show loading. It then posts either a UiTask
 * carrying the new file's detail or kind 2 for the failure toast, and last kind 3 to hide loading.
 * The handler runs posts in the order they were made, so loading is shown before the result and
 * hidden after it. Any kind other than 0, 1 or 2 behaves as kind 3.
 */
package app.tasks;

import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.internal.ads.StringHelpers;
import com.google.android.gms.internal.play_billing.AppHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.model.BookFile;

import app.reader.tasks.ActivityTag;

import components.AppComponents;

import app.compat.MainThreadPoster;
import fileutil.FileHelpers;

public final class BookCopyTask implements Runnable {
    public final int kind;
    public final CopyRequest request;

    public BookCopyTask(CopyRequest copyRequest, int kind) {
        this.kind = kind;
        this.request = copyRequest;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BookFile.Detail detail;
        CopyRequest copyRequest = this.request;
        switch (this.kind) {
            case 0:
                String baseName;
                BookCopyTask progressTask = new BookCopyTask(copyRequest, 1);
                AppComponents appComponents = copyRequest.components;
                ((MainThreadPoster) appComponents.mainThread).handler.post(progressTask);
                String filepath = copyRequest.bookDetail.getFilepath();
                // A missing title, source path or destination folder skips the copy, leaves detail
                // null and leads to the failure toast. The title is checked here but not otherwise
                // used.
                if (!TextUtils.isEmpty(copyRequest.title) && !TextUtils.isEmpty(filepath) && !TextUtils.isEmpty(copyRequest.destDir)) {
                    int lastIndexOf = filepath.lastIndexOf(".");
                    // The name runs from after the last '/' to the last '.': "/books/a.b.epub"
                    // gives "a.b". A dot at the name's start, only in a folder name or none keeps the
                    // whole file name.
                    if (lastIndexOf > filepath.lastIndexOf("/") + 1) {
                        baseName = filepath.substring(filepath.lastIndexOf("/") + 1, lastIndexOf);
                    } else {
                        baseName = new File(filepath).getName();
                    }
                    // The target is baseName followed by whatever FileHelpers returns as the
                    // extension, placed in the destination folder.
                    String extension = FileHelpers.getExtension(filepath);
                    File destDir = new File(copyRequest.destDir);
                    File targetFile = new File(destDir, StringHelpers.concat(baseName, extension));
                    if (targetFile.exists()) {
                        // If the name is taken, indexes 1, 2, 3 and so on are tried as "baseName
                        // (1)" plus the extension, until a free file name is found.
                        for (int index = 1; index < Integer.MAX_VALUE; index++) {
                            File candidate = new File(destDir, String.format(Locale.getDefault(), "%s (%d)%s", baseName, Integer.valueOf(index), extension));
                            if (!candidate.exists()) {
                                targetFile = candidate;
                                break;
                            }
                        }
                    }
                    try (FileInputStream firstInput = new FileInputStream(filepath);
                         FileOutputStream firstOutput = new FileOutputStream(targetFile)) {
                        AppHelpers.copy(firstInput, firstOutput);
                    } catch (IOException ignored) {
                    }
                    // Only the copy below sets copied, so only its outcome decides whether the new
                    // detail is built.
                    boolean copied = false;
                    try {
                        try (FileInputStream input = new FileInputStream(filepath);
                             FileOutputStream output = new FileOutputStream(targetFile)) {
                            // On Android Q and later the platform FileUtils.copy does the work.
                            // Older versions loop over a 1024-byte buffer until read returns -1 at
                            // end of stream.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                InsetsCompat.copyStreams(input, output);
                            } else {
                                byte[] buffer = new byte[1024];
                                while (true) {
                                    int read = input.read(buffer);
                                    if (read <= 0) {
                                        break;
                                    } else {
                                        output.write(buffer, 0, read);
                                    }
                                }
                            }
                        }
                        copied = true;
                    } catch (IOException | SecurityException ignored) {
                    }
                    // The new detail pairs the copy's absolute path with the source book's detail.
                    detail = copied ? new BookFile.Detail(targetFile.getAbsolutePath(), copyRequest.bookDetail) : null;
                } else {
                    detail = null;
                }
                MainThreadPoster mainThreadPoster = (MainThreadPoster) appComponents.mainThread;
                if (detail != null) {
                    mainThreadPoster.handler.post(new UiTask(2, copyRequest, detail));
                } else {
                    mainThreadPoster.handler.post(new BookCopyTask(copyRequest, 2));
                }
                mainThreadPoster.handler.post(new BookCopyTask(copyRequest, 3));
                return;
            // Runs on the main thread. A request whose activity tag has been nulled does nothing,
            // so a detached request never touches the activity.
            case 1:
                ActivityTag activityTag = copyRequest.activityTag;
                if (activityTag != null) {
                    MainActivity mainActivity = activityTag.activity;
                    mainActivity.showLoading();
                    return;
                }
                return;
            case 2:
                ActivityTag errorTag = copyRequest.activityTag;
                if (errorTag != null) {
                    StringHelpers.showToast(errorTag.activity, R.string.message_copy_failed, Toast.LENGTH_LONG);
                    return;
                }
                return;
            // Hides loading, then clears whatever request the activity holds in extractor and
            // nulls that request's tag. Later posts for it then find no activity.
            default:
                ActivityTag finishTag = copyRequest.activityTag;
                if (finishTag != null) {
                    MainActivity finishingActivity = finishTag.activity;
                    finishingActivity.hideLoading();
                    CopyRequest pendingRequest = finishingActivity.extractor;
                    if (pendingRequest != null) {
                        pendingRequest.activityTag = null;
                        finishingActivity.extractor = null;
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
