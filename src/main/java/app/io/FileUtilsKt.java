package app.io;

/**
 * files.FileUtilsKt under the name these classes use.
 */
public final class FileUtilsKt extends files.FileUtilsKt {
    private FileUtilsKt() {
    }
}
