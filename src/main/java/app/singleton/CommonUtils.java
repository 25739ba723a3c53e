package app.singleton;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import app.result.Failure;

import hprof.HeapDump;

/**
 * The app's small string checks, the book file hash and continuation results.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    // not null and not only whitespace
    public static boolean hasText(String value) {
        return value != null && !value.trim().isEmpty();
    }

    /**
     * The SHA-1 of the file's content as 40 lowercase hex digits, which identifies a book; null
     * when the file cannot be read.
     */
    public static String sha1Of(String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            FileInputStream input = new FileInputStream(path);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
            } finally {
                input.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** A continuation's result that holds a Failure is rethrown as its exception. */
    public static void throwIfFailed(Object result) {
        if (result instanceof Failure) {
            Throwable exception = ((Failure) result).exception;
            if (exception instanceof RuntimeException) {
                throw (RuntimeException) exception;
            }
            if (exception instanceof Error) {
                throw (Error) exception;
            }
            throw new RuntimeException(exception);
        }
    }

    /** Writes a heap dump out as an upload sample. */
    public static void writeTo(HeapDump dump, OutputStream output) throws IOException {
        dump.copyTo(output);
    }
}
