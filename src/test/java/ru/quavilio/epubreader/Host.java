package ru.quavilio.epubreader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The host's part under Robolectric: a mounted shared storage and the all-files access a user grants. */
public final class Host {
    private Host() {
    }

    /**
     * A new app process: the app's singletons that hold a context are made again for this test's
     * application (Robolectric gives each test a new application but keeps static fields).
     */
    public static void newProcess() {
        app.settings.AppSettings.instance = null;
        ru.quavilio.reader.epub.ReaderPreferences.instance = null;
        ru.quavilio.reader.epub.FontManager.instance = null;
        app.download.TouchHolder.instance = null;
        // AppCompat's list of live activities: an earlier test's activities would be made again
        // when a night-mode change reaches them.
        ((java.util.Collection<?>) ReflectionHelpers.getStaticField(androidx.appcompat.app.AppCompatDelegate.class,
                "sActivityDelegates")).clear();
    }

    /**
     * Mounts an empty shared storage (with a Download folder) and returns its root. The app has no
     * all-files access yet, as after an install.
     */
    public static File mountStorage() {
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        File root = ShadowEnvironment.addExternalDir("emulated0");
        // the same folder serves every test of the run: the files of earlier tests go
        deleteContents(root);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        File downloads = new File(root, Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // Robolectric resolves getExternalStoragePublicDirectory(type) against this folder
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        StorageVolume volume = new StorageVolume("primary", root, root, "Shared storage", true, false, true, false,
                false, 0L, UserHandle.of(0), null, null, Environment.MEDIA_MOUNTED);
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(volume);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        shadowOf(app).denyPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        return root;
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                file.delete();
            }
        }
    }

    /**
     * Waits for the reader's book loads and page splits a test started. One still running would post
     * its result (or, with its file gone, a load error and its toast) into the next test.
     */
    public static void endBookLoads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ru.quavilio.reader.epub.BookLoadTask
                    || thread instanceof ru.quavilio.reader.epub.PageGeneratorThread) {
                thread.join();
            }
        }
    }

    /** The user turns all-files access on for the app in the system settings. */
    public static void grantAllFilesAccess() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /**
     * The part of an app start Robolectric leaves out: the process is new (no androidx.startup or
     * WorkManager singleton of an earlier test is left) and the manifest's content providers are
     * created, androidx.startup's InitializationProvider running the initializers its meta-data names.
     */
    @SuppressWarnings("unchecked")
    public static void startProviders() throws Exception {
        ReflectionHelpers.setStaticField(Class.forName("androidx.startup.AppInitializer"), "sInstance", null);
        for (String field : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
            ReflectionHelpers.setStaticField(Class.forName("androidx.work.impl.WorkManagerImpl"), field, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /**
     * The system's media scanner, which Robolectric leaves silent: each scanned path is answered on
     * the main looper, with a uri while the file exists and null once it is gone. Use it with
     * {@code @Config(shadows = Host.MediaScanner.class)}.
     */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                if (callback != null) {
                    Uri uri = new File(path).exists() ? Uri.fromFile(new File(path)) : null;
                    new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, uri));
                }
            }
        }
    }
}
