// Stand-in for the OK Tracer SDK's upload to its server: every upload is refused; nothing reaches
// the network.
package uploads;

import android.content.Context;
import android.util.Log;

import java.io.File;

import ru.ok.tracer.TracerFeature;

public final class Uploader {
    private Uploader() {
    }

    /** Returns whether the server took the file: never. */
    public static boolean send(Context context, TracerFeature feature, File file) {
        Log.w("Tracer", "upload of " + feature.featureName + " sample " + file.getName() + " refused");
        return false;
    }
}
