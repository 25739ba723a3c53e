package ru.ok.tracer.heap.dumps;

import heap.HeapDumpTask;
import heap.HeapDumpResult;

import android.content.Context;

import androidx.startup.Initializer;

import background.PermissionHelper;

import helpers.BitmapDecoder;

import java.util.List;

import ru.ok.tracer.TracerInitializer;

public final class HeapDumpInitializer implements Initializer {
    @Override
    public final List dependencies() {
        return BitmapDecoder.listOf(TracerInitializer.class);
    }

    @Override
    public final Object create(Context context) {
        // The dump task is handed to PermissionHelper.execute. create returns the shared result at
        // once, without waiting for it.
        PermissionHelper.execute(new HeapDumpTask(context, 0));
        return HeapDumpResult.instance;
    }
}
