/*
 * Value pairing a file's sha1 with its path, compared on both fields; component1 and component2
 * return them in that order.
 */
package app.download;

import model.ResponseReader;

public final class ScannedFile {

    public final String sha1;

    public final String path;

    public ScannedFile(String sha1, String path) {
        this.sha1 = sha1;
        this.path = path;
    }

    public final String component1() {
        return this.sha1;
    }

    public final String component2() {
        return this.path;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ScannedFile)) {
            return false;
        }
        ScannedFile scannedFile = (ScannedFile) other;
        if (!intrinsics.Checks.areEqual(this.sha1, scannedFile.sha1)) {
            return false;
        }
        return intrinsics.Checks.areEqual(this.path, scannedFile.path);
    }

    public final int hashCode() {
        // Combines as sha1.hashCode() * 31 + path.hashCode(), matching equals on both fields; a
        // null sha1 or path throws here, since hashCode is called on each.
        return this.path.hashCode() + (this.sha1.hashCode() * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ScannedFile(sha1=");
        sb.append(this.sha1);
        sb.append(", path=");
        return ResponseReader.finish(sb, this.path, ")");
    }
}
