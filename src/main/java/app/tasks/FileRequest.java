/*
 * Holds the untyped fields shared by a file-picker launch and a background copy, and performs the
 * copy itself. pickFile reads the fields as picker options and starts FilePickerActivity.
 * downloadTo and copyStream are called from DownloadTask's worker: they read host as
 * AppComponents, write the output file, post progress tasks to the main-thread poster, and leave
 * the outcome in success and resultPath. A field holds a different type depending on which path
 * uses it, so each caller must set it to match.
 */
package app.tasks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import io.github.japskiddin.androidfilepicker.ui.FilePickerActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

import filefilters.AndFileFilter;
import filefilters.PatternFileFilter;
import filefilters.VisibleFileFilter;
import components.AppComponents;
import app.compat.MainThreadPoster;

/** Data holder for a file request */
public final class FileRequest {

    /**
     * pickFile reads this as a Boolean extra, while DownloadTask and DispatchTask read it as the
     * FilePicker that receives results.
     */
    public Object closeable;

    /**
     * A Pattern for pickFile, a MIME type String for DownloadTask.
     */
    public Object filter;

    /**
     * A Boolean for pickFile, a WeakReference to a Context for DownloadTask.
     */
    public Object filterDisabled;
    /**
     * An Activity for pickFile, an AppComponents for copyStream and the tasks.
     */
    public Object host;
    /**
     * An Integer request code for pickFile, the output file name String for DownloadTask.
     */
    public Object requestCode;

    /**
     * In a copy, the absolute output path or null on failure; in pickFile, the picker's starting
     * folder.
     */
    public Object resultPath;

    /**
     * In a copy, the outcome; in pickFile, the arg_file_pick extra.
     */
    public boolean success;

    /**
     * The source Uri for a copy; in pickFile, the Boolean passed to PatternFileFilter.
     */
    public Object uri;

    /**
     * The defaults match what pickFile reads: VisibleFileFilter is added, the pattern flag is
     * false and the picker is closeable.
     */
    public FileRequest() {
        this.filterDisabled = Boolean.FALSE;
        this.uri = Boolean.FALSE;
        this.closeable = Boolean.TRUE;
        this.success = false;
    }

    public FileRequest(int kind) {
    }

	public void copyStream(InputStream input, File outputFile, long totalBytes) {
        AppComponents components = (AppComponents) this.host;
        // A non-positive total leaves no percentage to compute, so a single kind-6 DownloadTask
        // shows indeterminate progress and the loop below posts nothing.
        if (totalBytes <= 0) {
            DownloadTask task = new DownloadTask(this, 6);
            ((MainThreadPoster) components.poster).handler.post(task);
        }
        try {
            BufferedInputStream bis = new BufferedInputStream(input);
            try {
                FileOutputStream fos = new FileOutputStream(outputFile);
                try {
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    long totalRead = 0;
                    while ((bytesRead = bis.read(buffer)) != -1) {
                        totalRead += bytesRead;
                        fos.write(buffer, 0, bytesRead);
                        if (totalBytes > 0) {
                            // The multiplication is done in long. With totalBytes 2048, after 1024
                            // bytes have been read this gives 1024*100/2048 = 50. If the source
                            // yields more than totalBytes, the value goes above 100.
                            int progress = (int) ((totalRead * 100) / totalBytes);
                            DispatchTask progressTask = new DispatchTask(progress, 0, this);
                            ((MainThreadPoster) components.poster).handler.post(progressTask);
                        }
                    }
                    // Set only after reading reaches the end of the stream. Any IOException while
                    // opening, reading, writing or closing lands in the outer catch and sets it
                    // false, while other throwables propagate.
                    this.success = true;
                } catch (Throwable th) {
                    try {
                        fos.close();
                    } catch (Throwable suppressed) {
                        th.addSuppressed(suppressed);
                    }
                    throw th;
                }
                fos.close();
            } catch (Throwable th2) {
                try {
                    bis.close();
                } catch (Throwable suppressed2) {
                    th2.addSuppressed(suppressed2);
                }
                throw th2;
            }
            bis.close();
        } catch (IOException e) {
            e.getMessage();
            this.success = false;
        }
    }

    /** Download a file from a given URL and copy it to the output file */
    /* 下載指定 URL 的檔案並複製到輸出檔案 */
	public void downloadTo(File outputFile) {
        HttpURLConnection huc = null;
        try {
            huc = (HttpURLConnection) new URL(((Uri) this.uri).toString()).openConnection();
            // Any status other than 200 fails the request without reading the body.
            if (huc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // getContentLength returns -1 when the server sends no length, which sends
                // copyStream to indeterminate progress.
                long totalBytes = huc.getContentLength();
                try (BufferedInputStream inputStream = new BufferedInputStream(huc.getInputStream())) {
                    copyStream(inputStream, outputFile, totalBytes);
                }
            } else {
                this.success = false;
                this.resultPath = null;
            }
            if (huc != null) {
                huc.disconnect();
            }
        } catch (IOException e) {
            this.success = false;
            this.resultPath = null;
            e.getMessage();
            if (huc != null) {
                huc.disconnect();
            }
        } catch (Throwable th) {
            if (huc != null) {
                huc.disconnect();
            }
            throw th;
        }
    }

    /** Chooser method  */
    /* 選擇檔案 */
	public void pickFile() {
        // Both checks must pass before any intent is built; host is expected to be an Activity and
        // requestCode an Integer.
        if ((Activity) this.host == null) {
            throw new RuntimeException("You must pass Activity/Fragment by calling withActivity/withFragment/withSupportFragment method");
        } else if ((Integer) this.requestCode == null) {
            throw new RuntimeException("You must pass request code by calling withRequestCode method");
        } else {
            ArrayList fileFilters = new ArrayList<>();
            // VisibleFileFilter is added when filterDisabled is false, and a PatternFileFilter
            // when a pattern is set. Both go into one AndFileFilter, whose list may be empty.
            if (!((Boolean) this.filterDisabled)) {
                fileFilters.add(new VisibleFileFilter());
            }
            Pattern pattern = (Pattern) this.filter;
            if (pattern != null) {
                fileFilters.add(new PatternFileFilter(pattern, ((Boolean) this.uri).booleanValue()));
            }
            AndFileFilter filter = new AndFileFilter(fileFilters);
            Intent intent = new Intent((Activity) this.host, FilePickerActivity.class);
            intent.putExtra("arg_filter", filter);
            intent.putExtra("arg_closeable", (Boolean) this.closeable);
            Object obj = this.resultPath;
            if (obj != null) {
                intent.putExtra("arg_current_path", (String) obj);
            }
            intent.putExtra("arg_file_pick", this.success);
            intent.putExtra("arg_add_dirs", false);
            Activity activity = (Activity) this.host;
            if (activity != null) {
                activity.startActivityForResult(intent, ((Integer) this.requestCode).intValue());
            }
        }
    }
}
