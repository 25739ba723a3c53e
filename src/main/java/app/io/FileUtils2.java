package app.io;

/**
 * fileutil.FileUtils2 under the name these classes use.
 */
public final class FileUtils2 extends fileutil.FileUtils2 {
    private FileUtils2() {
    }
}
