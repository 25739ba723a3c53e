// Stand-in for the OK Tracer SDK's crash-report start-up task (renamed in this app's code): offers
// the reports left by earlier runs to the server, which refuses them (see uploads.Uploader); a
// refused report is dropped.
package crash;

import android.content.Context;

import java.io.File;

import metrics.Metrics;
import ru.ok.tracer.session.SessionStateStorage;
import ru.ok.tracer.session.TagsStorage;
import uploads.Uploader;

public final class ReporterSetup implements Runnable {
    private final Context context;
    private final ResourceStorage resourceStorage;

    public ReporterSetup(Context context, SessionStateStorage stateStorage, TagsStorage tagsStorage,
            ResourceStorage resourceStorage, ContextStorage contextStorage, InMemorySink sink, Metrics metrics) {
        this.context = context.getApplicationContext();
        this.resourceStorage = resourceStorage;
    }

    @Override
    public void run() {
        File[] reports = resourceStorage.dir.listFiles();
        if (reports == null) {
            return;
        }
        for (File report : reports) {
            if (!Uploader.send(context, ConfigKeys.configKey, report)) {
                report.delete();
            }
        }
    }
}
