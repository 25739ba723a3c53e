package app.compat2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * File kinds told apart by the extension a path ends with; UNKNOWN's empty extension matches any path.
 */
public enum FileType {
    EPUB(".epub"),
    UNKNOWN("");

    public static final List<FileType> entries = Collections.unmodifiableList(Arrays.asList(values()));

    public final String extension;

    FileType(String extension) {
        this.extension = extension;
    }
}
