package ru.ok.tracer.heap.dumps.exceptions;

import uploads.CustomKeys;
import uploads.UploadPolicy;

import core.ConsumeParams;

import scheduling.WorkSpec;

import lang.Checks;

import heap.DumpSource;

import filters.DumpFilter;

import hprof.HeapDump;

import app.singleton.FileTypeDetector;

import app.billing.ipc.AppUtils;

import jobs.WorkManager;

import reporting.InitGuard;

import tasks.ActivityTaskData;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.c_2;
import androidx.work.e_2;
import androidx.work.f_2;
import androidx.work.g;
import androidx.work.j_2;
import androidx.work.o_2;

import background.Cleaner;
import background.DumpPaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import ru.ok.tracer.upload.SampleUploadWorker;

/**
 * Reads the heap dump at param_dump_path and writes a shrunk copy to a new file. It then deletes
 * the input and enqueues SampleUploadWorker for the copy.
 */
public final class ShrinkDumpWorker extends Worker {
    public ShrinkDumpWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        try {
            String str = getInputData().getString("param_dump_path");
            // A missing or empty path returns j_2 and touches no file.
            if (str != null && str.length() != 0) {
                String data = getInputData().getString("param_tag");
                File file = new File(str);
                long length = file.length();
                // Dumps under 1 MiB (1048576 bytes) are deleted and never uploaded.
                if (length < 1048576L) {
                    Cleaner cleaner = Cleaner.instance;
                    file.delete();
                    return ListenableWorker.Result.a();
                }
                ConsumeParams source = DumpSource.feature;
                // A blocked feature also deletes the input before returning.
                if (DumpFilter.isBlocked(source)) {
                    Cleaner cleaner = Cleaner.instance;
                    file.delete();
                    return ListenableWorker.Result.a();
                }

                File file1;
                try {
                    // Lets the handler below catch an IOException from the call
                    if (false) {
                        throw (IOException) null;
                    }
                    Context applicationContext = getApplicationContext();
                    file1 = DumpPaths.createDumpFile(applicationContext, source);
                } catch (IOException e) {
                    // If the output file cannot be created, the input dump is kept.
                    return new j_2();
                }

                File normalDump = file1;
                HeapDump source1;
                try {
                    // If the input cannot be opened, it is deleted and the error is rethrown.
                    BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
                    source1 = new HeapDump(new DataInputStream(new BufferedInputStream(in)));
                } catch (Throwable th) {
                    file.delete();
                    throw th;
                }
                // Every failure below deletes the input. A write error closes the output first,
                // then the reader, and adds close errors as suppressed.
                try {
                    BufferedOutputStream bufOut = new BufferedOutputStream(new FileOutputStream(normalDump));
                    try {
                        FileTypeDetector.writeTo(source1, bufOut);
                    } catch (Throwable th) {
                        AppUtils.closeSuppressed(bufOut, th);
                        throw th;
                    }
                    bufOut.close();
                } catch (Throwable th) {
                    try {
                        AppUtils.closeSuppressed(source1, th);
                    } finally {
                        file.delete();
                    }
                    throw th;
                }
                try {
                    source1.close();
                } catch (Throwable th) {
                    file.delete();
                    throw th;
                }
                // The input is deleted only after the copy is fully written and both streams are
                // closed.
                file.delete();

                Context applicationContext = getApplicationContext();
                // attr1 records the size before shrinking, so a 50 MiB input reports 52428800
                // whatever the copy's size.
                Long size = length;
                UploadPolicy policy = UploadPolicy.DEFAULT;
                PackageManager pm = applicationContext.getPackageManager();
                String packageName = applicationContext.getPackageName();
                long versionCode = FileTypeDetector.versionCode(AppUtils.packageInfoOf(pm, packageName));

                f_2 dataBuilder = new f_2();
                HashMap values = dataBuilder.a;
                values.put("tracer_feature_name", source.featureName);
                Boolean yes = Boolean.TRUE;
                values.put("tracer_feature_uze_gzip", yes);
                values.put("tracer_sample_file_path", normalDump.getPath());
                values.put("tracer_feature_tag", data);
                values.put("tracer_has_attr1", yes);
                values.put("tracer_attr1", size);
                values.put("tracer_custom_properties_keys", (String[]) Checks.toArray(CustomKeys.VALUES, new String[0]));
                dataBuilder.a(policy);
                values.put("tracer_version_code", versionCode);
                g inputData = new g(values);
                g.c(inputData);

                e_2 triggers = new e_2();
                InitGuard.verify();
                c_2 constraints = new c_2(0);
                constraints.a = 1;
                constraints.f = -1L;
                constraints.g = -1L;
                constraints.h = new e_2();
                constraints.b = false;
                int sdk = Build.VERSION.SDK_INT;
                constraints.c = true;
                constraints.a = 3;
                constraints.d = true;
                constraints.e = false;
                if (sdk >= 24) {
                    constraints.h = triggers;
                    constraints.f = -1L;
                    constraints.g = -1L;
                }

                ActivityTaskData builder2 = new ActivityTaskData(SampleUploadWorker.class);
                WorkSpec workSpec = (WorkSpec) builder2.data;
                // The upload worker runs under these constraints and receives the sample path, tag
                // and version as input.
                workSpec.constraints = constraints;
                workSpec.input = inputData;
                o_2 build = builder2.build();

                // The worker reports its result without waiting for the upload.
                WorkManager.getInstance(applicationContext).enqueue(build);
                return ListenableWorker.Result.a();
            }
            return new j_2();
        } catch (Throwable th) {
            // Any throwable, checked ones included, leaves doWork unwrapped.
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
