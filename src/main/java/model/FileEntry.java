package model;

/**
 * One row of the file picker: the name shown and the absolute path.
 */
public final class FileEntry {
    public final String name;
    public final String path;

    public FileEntry(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
