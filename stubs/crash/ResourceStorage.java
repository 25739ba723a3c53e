// Stand-in for the OK Tracer SDK's crash-report file storage (renamed in this app's code): reports
// are kept as files under cacheDir/tracer/crash_reports.
package crash;

import android.content.Context;

import java.io.File;

public final class ResourceStorage {
    public final File dir;

    public ResourceStorage(Context context) {
        this.dir = new File(new File(context.getCacheDir(), "tracer"), "crash_reports");
    }
}
