// Stand-in for the OK Tracer SDK's sample file paths (renamed in this app's code): raw heap dumps
// go to cacheDir/tracer/<feature>/raw, samples ready to send to cacheDir/tracer/<feature>/samples.
package background;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import ru.ok.tracer.TracerFeature;

public final class DumpPaths {
    private DumpPaths() {
    }

    public static File featureDir(Context context, TracerFeature feature, String name) {
        return new File(new File(new File(context.getCacheDir(), "tracer"), feature.featureName), name);
    }

    public static File createDumpFile(Context context, TracerFeature feature) throws IOException {
        File dir = featureDir(context, feature, "samples");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return File.createTempFile("sample", ".hprof", dir);
    }
}
