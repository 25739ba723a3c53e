/*
 * Copies a file named by a FileRequest into the public Downloads folder and reports each stage to
 * a FilePicker. An instance of kind 0 runs off the main thread and posts new instances of other
 * kinds to the main-thread poster, all sharing the same FileRequest: kind 1 first, then one of
 * kinds 2, 3, 4 or 5. In between, copyStream may post kind 6 and progress tasks. Each main-thread
 * kind reads the picker from closeable and does nothing when it is null. The worker writes
 * resultPath and success before posting kind 4, which reads them.
 */
package app.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import app.compat.MainThreadPoster;
import components.AppComponents;
import picker.FilePicker;

import ru.quavilio.epubreader.activity.MainActivity;

/** Background downloader for FileRequest */
public final class DownloadTask implements Runnable {
    /**
     * Selects what run does. The worker uses 0 and the main-thread steps use 1 to 5, and any other
     * value falls to the indeterminate-progress branch.
     */
    public final int kind;
    public final FileRequest state;

    public DownloadTask(FileRequest state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    /**
     * Kind 3: the Downloads folder could not be found or created, so the picker is finished with
     * no path.
     */
    private void runCreatePathFailed() {
        Object obj = this.state.closeable;
        if (obj != null) {
            ((FilePicker) obj).finish(null, false);
        }
    }

    /**
     * Kind 5: an exception escaped the copy block in runWorker.
     */
    private void runDefault() {
        Object obj = this.state.closeable;
        if (obj != null) {
            ((FilePicker) obj).finish(null, false);
        }
    }

    /**
     * Kind 4: the path is passed only when success is true, and a copy or rename failure has
     * already cleared both.
     */
    private void runDownload() {
        FileRequest fileRequest = this.state;
        FilePicker importCallback = (FilePicker) fileRequest.closeable;
        if (importCallback != null) {
            boolean success = fileRequest.success;
            if (success) {
                importCallback.finish((String) fileRequest.resultPath, success);
            } else {
                importCallback.finish(null, success);
            }
        }
    }

    /**
     * Kind 2: the Context behind the weak reference was gone when the worker started.
     */
    private void runNoContext() {
        Object obj = this.state.closeable;
        if (obj != null) {
            ((FilePicker) obj).finish(null, false);
        }
    }

    /**
     * Posted by copyStream when the total size is zero or unknown. The -1 goes through the same
     * progress call as real percentages, or is parked on the picker when no listener is attached.
     */
    private void runSetLoadingProgress() {
        Object obj = this.state.closeable;
        if (obj != null) {
            MainActivity mainActivity = ((FilePicker) obj).listener;
            if (mainActivity != null) {
                mainActivity.onCopyProgress(-1);
            } else {
                FilePicker importCallback = (FilePicker) obj;
                importCallback.pendingProgress = true;
                importCallback.progress = -1;
            }
        }
    }

    /**
     * Kind 1, posted before any other work, tells the listener the copy has begun, or sets
     * pendingShow for a listener attached later.
     */
    private void runSetProgressBarIndeterminate() {
        FilePicker importCallback = (FilePicker) this.state.closeable;
        if (importCallback != null) {
            MainActivity mainActivity = importCallback.listener;
            if (mainActivity != null) {
                mainActivity.onCopyStarted();
            } else {
                importCallback.pendingShow = true;
            }
        }
    }

    /* 
     * Background thread for downloading file task - does it actually :-)
     * 背景執行緒，用於下載檔案任務 - 實際執行下載
     */
    private void runWorker() {
        FileRequest fileRequest = this.state;
        // Posted before the context check, so a start notice comes before any of the failure or
        // finish kinds.
        DownloadTask startTask = new DownloadTask(fileRequest, 1);
        AppComponents components = (AppComponents) fileRequest.host;
        ((MainThreadPoster) components.poster).handler.post(startTask);
        // For this use filterDisabled holds a WeakReference to a Context; if it has been cleared,
        // the copy is abandoned.
        Context context = (Context) ((WeakReference) this.state.filterDisabled).get();
        MainThreadPoster poster = (MainThreadPoster) components.poster;
        String extensionFromMimeType;
        if (context == null) {
            DownloadTask failTask = new DownloadTask(fileRequest, 2);
            poster.handler.post(failTask);
            return;
        }
        File destinationDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        boolean dirReady = destinationDirectory.exists();
        if (!dirReady) {
            dirReady = destinationDirectory.mkdirs();
        }
        // mkdirs is tried only when the folder is missing, and a false result from either call
        // ends the run with kind 3.
        if (!dirReady) {
            DownloadTask failTask = new DownloadTask(fileRequest, 3);
            poster.handler.post(failTask);
            return;
        }
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // An explicit MIME type in filter takes precedence. Otherwise the content resolver's type
        // is used, and a URI containing ".epub" still yields "epub" when no extension is found.
        String mimeType = (String) fileRequest.filter;
        if (mimeType != null) {
            extensionFromMimeType = mimeTypeMap.getExtensionFromMimeType(mimeType);
        } else {
            extensionFromMimeType = mimeTypeMap.getExtensionFromMimeType(context.getContentResolver().getType((Uri) fileRequest.uri));

            boolean is_null_then_is_epub = (
                ((extensionFromMimeType == null) && ((Uri) this.state.uri).toString().contains(".epub"))
            );

            if (is_null_then_is_epub) {
                extensionFromMimeType = "epub";
            }
        }
        try {
            File outputFile;
            // The extension is appended only when the name has no dot. The name "book" with "epub"
            // gives Downloads/book.epub, "book.pdf" is kept as it is, and a null extension leaves
            // the name bare.
            if ((extensionFromMimeType != null) && ((String) this.state.requestCode).lastIndexOf(".") == -1) {
                outputFile = new File(destinationDirectory + "/" + ((String) this.state.requestCode) + "." + extensionFromMimeType);
            } else {
                outputFile = new File(destinationDirectory + "/" + ((String) this.state.requestCode));
            }
            // resultPath is set before copying so kind 4 can report it, and each failure path
            // below sets it back to null.
            this.state.resultPath = outputFile.getAbsolutePath();

            Uri sourceUri = (Uri) this.state.uri;
            // Only http and https go through downloadTo. Any other scheme, content and file
            // included, is opened with the content resolver.
            boolean sourceIsNetwork = sourceUri.getScheme() != null
                && (sourceUri.getScheme().equals("http") || sourceUri.getScheme().equals("https"));

            // The copy is written to a temporary file beside the target and renamed over it once
            // complete, so a source that is the target itself is read whole and a failed copy
            // leaves the target untouched.
            File partFile = new File(outputFile.getPath() + ".part");
            if (sourceIsNetwork) {
                this.state.downloadTo(partFile);
            } else {
                try {
                    InputStream inputStream = context.getContentResolver().openInputStream(sourceUri);
                    if (inputStream != null) {
                        try {
                            // available() is passed as the expected total; when it is 0,
                            // copyStream posts the indeterminate kind instead of percentages.
                            this.state.copyStream(inputStream, partFile, inputStream.available());
                        } catch (Throwable inner) {
                            try {
                                inputStream.close();
                            } catch (Throwable suppressed) {
                                inner.addSuppressed(suppressed);
                            }
                            throw inner;
                        }
                    }
                    // Reached only on normal completion, since the catch above rethrows after
                    // closing. If openInputStream returned null, nothing is copied and the result
                    // rests on success as it already stood.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException suppressed) {
                    // IOExceptions from opening or closing the stream become a failed result here
                    // instead of reaching the outer catch and kind 5.
                    this.state.resultPath = null;
                    this.state.success = false;
                }
            }
            // The rename is attempted only after a successful copy; if it fails, the result is
            // marked failed.
            if (this.state.success && !partFile.renameTo(outputFile)) {
                this.state.resultPath = null;
                this.state.success = false;
            }
            // After a successful rename the part file no longer exists; otherwise this removes any
            // partial copy.
            partFile.delete();
            DownloadTask finishTask = new DownloadTask(this.state, 4);
            poster.handler.post(finishTask);
        } catch (Exception ex) {
            DownloadTask importErrorTask = new DownloadTask(this.state, 5);
            poster.handler.post(importErrorTask);
        }
    }

    /* Kind 0 copies or downloads the file and posts the other kinds to the main thread poster. */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                runWorker();
                return;
            case 1:
                runSetProgressBarIndeterminate();
                return;
            case 2:
                runNoContext();
                return;
            case 3:
                runCreatePathFailed();
                return;
            case 4:
                runDownload();
                return;
            case 5:
                runDefault();
                return;
            default:
                runSetLoadingProgress();
                return;
        }
    }
}
