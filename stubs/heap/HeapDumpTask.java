// Stand-in for the OK Tracer SDK's heap-dump start-up task (renamed in this app's code): kind 0
// hands every raw dump left by an earlier run to ShrinkDumpWorker through WorkManager, then hooks
// OutOfMemoryError so that the next one writes a raw dump (kind 1 is that hook).
package heap;

import android.content.Context;
import android.os.Debug;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.File;

import background.DumpPaths;
import ru.ok.tracer.utils.UncaughtExceptionHandlers;
import ru.ok.tracer.heap.dumps.exceptions.ShrinkDumpWorker;

public final class HeapDumpTask implements Runnable, Thread.UncaughtExceptionHandler {
    private final Context context;
    private final int kind;

    public HeapDumpTask(Context context, int kind) {
        this.context = context.getApplicationContext();
        this.kind = kind;
    }

    @Override
    public void run() {
        File[] dumps = DumpPaths.featureDir(context, DumpSource.feature, "raw").listFiles();
        if (dumps != null) {
            for (File dump : dumps) {
                Data input = new Data.Builder()
                        .putString("param_dump_path", dump.getPath())
                        .putString("param_tag", "oom")
                        .build();
                WorkManager.getInstance(context).enqueueUniqueWork(dump.getName(), ExistingWorkPolicy.KEEP,
                        new OneTimeWorkRequest.Builder(ShrinkDumpWorker.class).setInputData(input).build());
            }
        }
        UncaughtExceptionHandlers.add(new HeapDumpTask(context, 1));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (kind != 1 || !(throwable instanceof OutOfMemoryError)) {
            return;
        }
        File dir = DumpPaths.featureDir(context, DumpSource.feature, "raw");
        try {
            if (dir.isDirectory() || dir.mkdirs()) {
                Debug.dumpHprofData(new File(dir, System.currentTimeMillis() + ".hprof").getPath());
            }
        } catch (Exception ignored) {
        }
    }
}
