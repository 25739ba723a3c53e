package ru.ok.tracer.heap.dumps;

import heap.HeapDumpTask;

import android.content.Context;

import androidx.startup.Initializer;

import helpers.ListHelpers;

import java.util.List;

import ru.ok.tracer.TracerInitializer;
import ru.ok.tracer.utils.TracerThreads;

public final class HeapDumpInitializer implements Initializer {
    @Override
    public final List dependencies() {
        return ListHelpers.listOf(TracerInitializer.class);
    }

    @Override
    public final Object create(Context context) {
        // The dump task is handed to TracerThreads.execute. create returns the shared result at
        // once, without waiting for it.
        TracerThreads.execute(new HeapDumpTask(context, 0));
        return HeapDumps.instance;
    }
}
