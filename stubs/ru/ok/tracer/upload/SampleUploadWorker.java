// Stand-in for the OK Tracer SDK's sample upload worker: the server refuses the upload (see
// uploads.Uploader), so the sample is dropped and the work fails.
package ru.ok.tracer.upload;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;

import ru.ok.tracer.TracerFeature;
import uploads.Uploader;

public final class SampleUploadWorker extends Worker {
    public SampleUploadWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        String path = getInputData().getString("tracer_sample_file_path");
        String feature = getInputData().getString("tracer_feature_name");
        if (path == null || feature == null) {
            return Result.failure();
        }
        File sample = new File(path);
        if (Uploader.send(getApplicationContext(), new TracerFeature(feature), sample)) {
            return Result.success();
        }
        sample.delete();
        return Result.failure();
    }
}
