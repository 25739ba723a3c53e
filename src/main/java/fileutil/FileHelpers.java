package fileutil;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import ru.quavilio.epubreader.App;

/**
 * File helpers: cover previews, extensions, readable sizes and directory upkeep.
 */
public class FileHelpers {
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    protected FileHelpers() {
    }

    /**
     * The cover preview of the book with this SHA-1 in the app's previews folder, which is
     * created when missing; null for an empty hash.
     */
    public static File getPreviewFile(String sha1) {
        if (TextUtils.isEmpty(sha1)) {
            return null;
        }
        File dir = new File(App.instance.getApplicationContext().getFilesDir(), "previews");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, sha1);
    }

    public static File getFile(String sha1) {
        return getPreviewFile(sha1);
    }

    /**
     * The extension of the file name with its dot (".epub"), or "" when the name has none.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : "";
    }

    public static String extensionOf(String path) {
        return getExtension(path);
    }

    /**
     * A size in bytes as a short text with its unit: 1536 gives "1.5 KB", 0 gives "0 B".
     */
    public static String formatSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        int group = (int) (Math.log10(size) / Math.log10(1024));
        if (group >= SIZE_UNITS.length) {
            group = SIZE_UNITS.length - 1;
        }
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + SIZE_UNITS[group];
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void delete(File file) throws IOException {
        if (file.isDirectory()) {
            clearDirectory(file);
        }
        if (!file.delete() && file.exists()) {
            throw new IOException("Cannot delete " + file);
        }
    }

    /**
     * Deletes everything inside the directory and keeps the directory itself.
     */
    public static void clearDirectory(File dir) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            delete(child);
        }
    }

    /**
     * Compares two values that may be null; null sorts first.
     */
    public static int compareValues(Comparable first, Comparable second) {
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }
}
