package ru.quavilio.epubreader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.os.Environment;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The host's part under Robolectric: a mounted shared storage and the all-files access a user grants. */
public final class Host {
    private Host() {
    }

    /** Mounts an empty shared storage (with a Download folder) and returns its root. */
    public static File mountStorage() {
        Application app = RuntimeEnvironment.getApplication();
        File root = ShadowEnvironment.addExternalDir("emulated0");
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        File downloads = new File(root, Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        ShadowEnvironment.setExternalStoragePublicDirectory(downloads.toPath());
        StorageVolume volume = new StorageVolume("primary", root, root, "Shared storage", true, false, true, false,
                false, 0L, UserHandle.of(0), null, null, Environment.MEDIA_MOUNTED);
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(volume);
        return root;
    }

    /** The user turns all-files access on for the app in the system settings. */
    public static void grantAllFilesAccess() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }
}
