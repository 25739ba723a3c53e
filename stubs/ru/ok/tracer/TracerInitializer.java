// Stand-in for the OK Tracer SDK's core startup initializer: sets up the SDK's storages, which the
// crash-report and heap-dump initializers depend on. It runs after WorkManager's own initializer,
// since the SDK hands its samples to WorkManager.
package ru.ok.tracer;

import android.content.Context;

import androidx.startup.Initializer;
import androidx.work.WorkManagerInitializer;

import java.util.Collections;
import java.util.List;

public final class TracerInitializer implements Initializer<Tracer> {
    @Override
    public Tracer create(Context context) {
        Tracer.init(context);
        return Tracer.instance;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.singletonList(WorkManagerInitializer.class);
    }
}
