/*
 * Two paths are covered: a full start through Host.startProviders, where the SDK's startup
 * initializers clear old minidumps, publish the crash logger and shrink a leftover heap dump via
 * the real WorkManager, and direct runs of ShrinkDumpWorker on a test WorkManager with a
 * synchronous executor. The size threshold is one mebibyte: a dump of that size is copied into an
 * upload sample, while one a byte smaller is only deleted.
 */
package ru.ok.tracer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.ok.tracer.crash.report.TracerCrashReport;
import ru.ok.tracer.heap.dumps.exceptions.ShrinkDumpWorker;
import ru.ok.tracer.upload.SampleUploadWorker;
import ru.quavilio.epubreader.Host;

/** The crash SDK's startup initializers and its heap-dump worker run through WorkManager. */
@RunWith(RobolectricTestRunner.class)
public class TracerStartupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes size zero bytes with the first set to 'J' and the last to 1, creating parent folders;
     * size must be at least 1.
     */
    private static File dump(File file, int size) throws Exception {
        byte[] bytes = new byte[size];
        bytes[0] = 'J';
        bytes[size - 1] = 1;
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static List<WorkInfo> uploads(WorkManager workManager) throws Exception {
        // WorkManager tags each request with its worker class name, so this finds every sample
        // upload.
        return workManager.getWorkInfosByTag(SampleUploadWorker.class.getName()).get();
    }

    private WorkManager testWorkManager() {
        // With SynchronousExecutor, enqueued work runs on the calling thread, so states are final
        // when the calls return.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        return WorkManager.getInstance(app);
    }

    private WorkInfo shrink(WorkManager workManager, Data input) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ShrinkDumpWorker.class).setInputData(input).build();
        // Waiting on the enqueue operation's result means the worker has already run before its
        // info is read.
        workManager.enqueue(request).getResult().get();
        return workManager.getWorkInfoById(request.getId()).get();
    }

    @Test
    public void startingTheAppRunsBothInitializers() throws Exception {
        File minidumps = new File(app.getCacheDir(), "tracer/minidump");
        File oldMinidump = dump(new File(minidumps, "old.dmp"), 16);
        // 1 << 20 is 1,048,576 bytes, the size the second test shows is shrunk and uploaded.
        File rawDump = dump(new File(app.getCacheDir(), "tracer/heap_dumps/raw/1.hprof"), 1 << 20);
        Host.startProviders();
        // Crash reports: the minidump folder is emptied and the crash logger published for this app.
        assertTrue(minidumps.isDirectory());
        assertFalse(oldMinidump.exists());
        assertSame(app, TracerCrashReport.crashLoggerInternal.contextStorage.context);
        // Heap dumps: the dump of an earlier run is shrunk through WorkManager, its upload enqueued.
        WorkManager workManager = WorkManager.getInstance(app);
        // The real WorkManager runs on background threads, so this polls up to 200 times at 50 ms,
        // about 10 s, until an upload appears.
        for (int i = 0; i < 200 && uploads(workManager).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(rawDump.exists());
        assertEquals(WorkInfo.State.ENQUEUED, uploads(workManager).get(0).getState());
    }

    @Test
    public void shrinkDumpWorkerWritesTheSampleDeletesTheDumpAndEnqueuesItsUpload() throws Exception {
        WorkManager workManager = testWorkManager();
        File input = dump(new File(app.getCacheDir(), "dump.hprof"), 1 << 20);
        // Read before the worker deletes the file, to compare with the sample afterwards.
        byte[] bytes = Files.readAllBytes(input.toPath());
        WorkInfo shrunk = shrink(workManager, new Data.Builder()
                .putString("param_dump_path", input.getPath()).putString("param_tag", "oom").build());
        assertEquals(WorkInfo.State.SUCCEEDED, shrunk.getState());
        assertFalse(input.exists());

        List<WorkInfo> uploads = uploads(workManager);
        assertEquals(1, uploads.size());
        assertEquals(WorkInfo.State.ENQUEUED, uploads.get(0).getState());
        // The upload's input data and constraints are read from its WorkSpec in WorkManager's
        // database.
        WorkSpec upload = WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao()
                .getWorkSpec(uploads.get(0).getId().toString());
        File sample = new File(upload.input.getString("tracer_sample_file_path"));
        assertArrayEquals(bytes, Files.readAllBytes(sample.toPath()));
        assertEquals("oom", upload.input.getString("tracer_feature_tag"));
        // The dump's size, 1 << 20, travels as the first attribute.
        assertEquals(1 << 20, upload.input.getLong("tracer_attr1", 0));
        assertTrue(upload.input.getBoolean("tracer_has_attr1", false));
        assertEquals(NetworkType.UNMETERED, upload.constraints.getRequiredNetworkType());
        assertTrue(upload.constraints.requiresDeviceIdle());

        // Once its constraints hold the upload runs; the crash server refuses it and the sample is dropped.
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(uploads.get(0).getId());
        // The synchronous executor runs the upload as soon as its constraints are met.
        assertEquals(WorkInfo.State.FAILED, uploads(workManager).get(0).getState());
        assertFalse(sample.exists());
    }

    @Test
    public void aDumpUnderOneMebibyteIsDeletedAndAMissingPathFails() throws Exception {
        WorkManager workManager = testWorkManager();
        // (1 << 20) - 1 is 1,048,575 bytes, one byte below the threshold, so the worker deletes
        // the file and still succeeds without an upload.
        File small = dump(new File(app.getCacheDir(), "small.hprof"), (1 << 20) - 1);
        assertEquals(WorkInfo.State.SUCCEEDED,
                shrink(workManager, new Data.Builder().putString("param_dump_path", small.getPath()).build()).getState());
        assertFalse(small.exists());
        // Input without param_dump_path makes the worker fail.
        assertEquals(WorkInfo.State.FAILED, shrink(workManager, Data.EMPTY).getState());
        assertTrue(uploads(workManager).isEmpty());
    }
}
