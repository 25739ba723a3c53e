/*
 * Processes a heap dump file whose path and tag arrive as work input. Files under 1,048,576 bytes,
 * and dumps whose feature DumpFilter blocks, are deleted and reported as success without any
 * upload. Otherwise the dump is parsed into a HeapDump and written through CommonUtils.writeTo to
 * a new file from DumpPaths. The original is then deleted and a one-time SampleUploadWorker is
 * enqueued, with upload metadata that includes the original byte size. The original file is
 * deleted on every path that gets past the path check, except when the output file cannot be
 * created.
 */
package ru.ok.tracer.heap.dumps.exceptions;

import uploads.CustomKeys;
import uploads.UploadPolicy;

import checks.Checks;

import heap.DumpSource;

import filters.DumpFilter;

import hprof.HeapDump;

import app.singleton.CommonUtils;

import app.billing.ipc.AppUtils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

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

import ru.ok.tracer.TracerFeature;
import ru.ok.tracer.upload.SampleUploadWorker;

/**
 * Runs under WorkManager; it is created with its context and parameters and does all its work in
 * doWork.
 */
public final class ShrinkDumpWorker extends Worker {
    public ShrinkDumpWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        try {
            String dumpPath = getInputData().getString("param_dump_path");
            // A missing or empty path returns failure and touches no file.
            if (dumpPath != null && dumpPath.length() != 0) {
                String data = getInputData().getString("param_tag");
                File file = new File(dumpPath);
                long length = file.length();
                // For example, a 500,000-byte dump is deleted here and the work counts as done.
                if (length < 1048576L) {
                    Cleaner cleaner = Cleaner.instance;
                    file.delete();
                    return ListenableWorker.Result.success();
                }
                // Both the filter check and the output file are keyed by the same
                // DumpSource.feature, whose featureName is later sent to the uploader.
                TracerFeature source = DumpSource.feature;
                if (DumpFilter.isBlocked(source)) {
                    Cleaner cleaner = Cleaner.instance;
                    file.delete();
                    return ListenableWorker.Result.success();
                }

                File sampleFile;
                try {
                    // Lets the handler below catch an IOException from the call
                    if (false) {
                        throw (IOException) null;
                    }
                    Context applicationContext = getApplicationContext();
                    sampleFile = DumpPaths.createDumpFile(applicationContext, source);
                } catch (IOException e) {
                    // The original dump is left in place when the output file cannot be created.
                    return ListenableWorker.Result.failure();
                }

                HeapDump heapDump;
                try {
                    BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
                    heapDump = new HeapDump(new DataInputStream(new BufferedInputStream(in)));
                } catch (Throwable th) {
                    file.delete();
                    // A parse failure removes the original and then reaches the outer catch, which
                    // rethrows it to WorkManager.
                    throw th;
                }
                try {
                    BufferedOutputStream bufOut = new BufferedOutputStream(new FileOutputStream(sampleFile));
                    try {
                        CommonUtils.writeTo(heapDump, bufOut);
                    } catch (Throwable th) {
                        // The output stream is closed through AppUtils.closeSuppressed with the
                        // pending throwable before that throwable is rethrown.
                        AppUtils.closeSuppressed(bufOut, th);
                        throw th;
                    }
                    bufOut.close();
                } catch (Throwable th) {
                    try {
                        // The parsed dump is closed the same way, and the original is deleted in
                        // finally even if that close fails.
                        AppUtils.closeSuppressed(heapDump, th);
                    } finally {
                        file.delete();
                    }
                    throw th;
                }
                try {
                    heapDump.close();
                } catch (Throwable th) {
                    file.delete();
                    throw th;
                }
                file.delete();

                Context applicationContext = getApplicationContext();
                // The size comes from the length read before deletion, because File.length returns
                // 0 for a file that no longer exists.
                Long size = length;
                UploadPolicy policy = UploadPolicy.DEFAULT;
                PackageManager pm = applicationContext.getPackageManager();
                String packageName = applicationContext.getPackageName();
                // The app's version code is read as a long through PackageInfoCompat, so it is
                // also available on older platform versions.
                long versionCode = PackageInfoCompat.getLongVersionCode(AppUtils.packageInfoOf(pm, packageName));

                Data.Builder dataBuilder = new Data.Builder();
                HashMap values = new HashMap();
                values.put("tracer_feature_name", source.featureName);
                Boolean yes = Boolean.TRUE;
                values.put("tracer_feature_uze_gzip", yes);
                values.put("tracer_sample_file_path", sampleFile.getPath());
                values.put("tracer_feature_tag", data);
                values.put("tracer_has_attr1", yes);
                // tracer_has_attr1 marks tracer_attr1 as present, and tracer_attr1 carries the
                // original dump's byte length, not the size of the written sample.
                values.put("tracer_attr1", size);
                // The custom property keys are turned into a String array so they can be stored in
                // Data.
                values.put("tracer_custom_properties_keys", (String[]) Checks.toArray(CustomKeys.VALUES, new String[0]));
                values.put("tracer_upload_policy", policy.name());
                values.put("tracer_version_code", versionCode);
                Data inputData = dataBuilder.putAll(values).build();

                // The upload waits for an idle device, an unmetered network and a battery that is
                // not low. Charging and free storage are not required.
                Constraints constraints = new Constraints.Builder()
                        .setRequiresCharging(false)
                        .setRequiresDeviceIdle(true)
                        .setRequiredNetworkType(NetworkType.UNMETERED)
                        .setRequiresBatteryNotLow(true)
                        .setRequiresStorageNotLow(false)
                        .build();

                OneTimeWorkRequest build = new OneTimeWorkRequest.Builder(SampleUploadWorker.class)
                        .setConstraints(constraints)
                        .setInputData(inputData)
                        .build();

                // The request is enqueued as plain, not unique, work, so every successful run adds
                // a new upload request.
                WorkManager.getInstance(applicationContext).enqueue(build);
                return ListenableWorker.Result.success();
            }
            return ListenableWorker.Result.failure();
        } catch (Throwable th) {
            // sneakyThrow never returns normally; it sits in a throw statement only so the
            // compiler accepts that the method ends here.
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is erased, so the
        // original throwable propagates unchanged with no throws clause.
        throw (T) thrown;
    }
}
