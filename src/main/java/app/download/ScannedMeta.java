/*
 * Value holding a file's sha1, path and a list of metadata, compared on all three; the constructor
 * checks sha1 and path through checkParameter before storing them.
 */
package app.download;

import com.google.android.gms.internal.ads.StringHelpers;

import java.util.ArrayList;

public final class ScannedMeta {

    public final String sha1;

    public final String path;

    public final ArrayList meta;

    public ScannedMeta(String sha1, String path, ArrayList meta) {
        intrinsics.Checks.checkParameter("sha1", sha1);
        intrinsics.Checks.checkParameter("filepath", path);
        this.sha1 = sha1;
        this.path = path;
        this.meta = meta;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ScannedMeta)) {
            return false;
        }
        ScannedMeta scannedMeta = (ScannedMeta) other;
        // meta is compared with the list's own equals, so two records whose lists hold equal
        // elements in the same order match; a null meta throws here.
        return intrinsics.Checks.areEqual(this.sha1, scannedMeta.sha1) && intrinsics.Checks.areEqual(this.path, scannedMeta.path) && this.meta.equals(scannedMeta.meta);
    }

    public final int hashCode() {
        // meta's list hash is added to the result of hashStep over sha1's hash times 31 and the
        // path; a null meta throws here.
        return this.meta.hashCode() + StringHelpers.hashStep(this.sha1.hashCode() * 31, 31, this.path);
    }

    public final String toString() {
        return "ScannedMeta(sha1=" + this.sha1 + ", filepath=" + this.path + ", meta=" + this.meta + ")";
    }
}
