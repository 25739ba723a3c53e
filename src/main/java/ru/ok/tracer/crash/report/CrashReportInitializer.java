/*
 * Runs at app startup and wires up crash reporting. It reads the CrashReportConfiguration from
 * Tracer's config map, or uses a Builder default. When the configuration is enabled, it empties a
 * minidump directory in the cache and passes its path to Minidump.c.a. It then builds a
 * CrashLoggerInternal from Tracer's session and tag storages plus new context, resource, sink and
 * metrics objects, and publishes it on TracerCrashReport. Finally it schedules a ReporterSetup
 * that shares those same objects on TracerThreads and registers a TracerUncaughtExceptionHandler.
 */
package ru.ok.tracer.crash.report;

import crash.ConfigKeys;
import crash.ContextStorage;
import crash.InMemorySink;
import crash.ReporterSetup;
import crash.ResourceStorage;

import files.FileUtilsKt;

import fileutil.FileHelpers;

import helpers.ListHelpers;

import checks.Checks;

import metrics.Metrics;

import app.billing.ipc.AppUtils;

import androidx.startup.Initializer;

import java.io.File;
import java.util.List;
import java.util.Map;

import ru.ok.tracer.Tracer;
import ru.ok.tracer.TracerFeature;
import ru.ok.tracer.TracerInitializer;
import ru.ok.tracer.minidump.Minidump;
import ru.ok.tracer.session.SessionStateStorage;
import ru.ok.tracer.session.TagsStorage;
import ru.ok.tracer.utils.TracerThreads;
import ru.ok.tracer.utils.UncaughtExceptionHandlers;

import android.content.Context;
import android.net.Uri;

public final class CrashReportInitializer implements Initializer {
    @Override
    public final List dependencies() {
        // Listing TracerInitializer here makes androidx.startup initialize it before this create
        // runs.
        return ListHelpers.listOf(TracerInitializer.class);
    }

    @Override
    public final Object create(Context context) {
        Map d;
        Object obj;

        TracerCrashReport crashReporter = TracerCrashReport.instance;
        TracerFeature key = ConfigKeys.configKey;
        Tracer tracer = Tracer.instance;
        d = Tracer.configs();
        obj = d.get(key);
        // An entry of any other type counts as absent, and a default built from a new
        // Builder is used instead.
        if (!(obj instanceof CrashReportConfiguration)) {
            obj = null;
        }
        if (obj == null) {
            obj = new CrashReportConfiguration(new CrashReportConfiguration.Builder());
        }

        d = Tracer.configs();
        obj = d.get(key);
        if (!(obj instanceof CrashReportConfiguration)) {
            obj = null;
        }
        if (obj == null) {
            obj = new CrashReportConfiguration(new CrashReportConfiguration.Builder());
        }
        CrashReportConfiguration config = (CrashReportConfiguration) obj;

        if (config.enabled) {
            // Any throwable from the process lookup, the directory work or Minidump.c.a is
            // swallowed, so startup goes on without this step.
            try {
                String processName = AppUtils.processName(context);
                String packageName = context.getPackageName();
                // The main process uses "tracer". Any other process turns each ':' in its name
                // into '-' and URI-encodes the result: package "com.app" with process
                // "com.app:remote" gives "tracer-com.app-remote".
                String dirName = processName.equals(packageName)
                        ? "tracer"
                        : "tracer-" + Uri.encode(processName.replace(':', '-'));

                // The minidump folder sits under the per-process directory and is emptied on every
                // start before its path is handed on.
                File file = FileUtilsKt.ensureSubdir(new File(context.getCacheDir(), dirName), "minidump");
                FileHelpers.clearDirectory(file);
                Minidump.c.a(file.getPath());
            } catch (Throwable th) {
            }
        }

        Tracer b = Tracer.instance;

        SessionStateStorage stateStorage;
        stateStorage = Tracer.stateStorage;
        // A null storage is passed to Checks.throwUninitialized with its name before any crash
        // component is built from it.
        if (stateStorage == null) Checks.throwUninitialized("stateStorage");
        TagsStorage tagsStorage = Tracer.tagsStorage;
        if (tagsStorage == null) Checks.throwUninitialized("tagsStorage");

        ContextStorage contextStorage = new ContextStorage(context);
        ResourceStorage resourceStorage = new ResourceStorage(context);
        Metrics metrics = new Metrics();
        // The logger and the scheduled ReporterSetup get the same sink and metrics instances, so
        // both work on shared objects.
        InMemorySink sink = new InMemorySink();

        CrashLoggerInternal crashLogger = new CrashLoggerInternal(contextStorage, stateStorage, tagsStorage, resourceStorage, sink, metrics);
        // The logger is published before the setup is scheduled and before the crash listener is
        // added.
        TracerCrashReport.crashLoggerInternal = crashLogger;

        ReporterSetup setup = new ReporterSetup(context, stateStorage, tagsStorage, resourceStorage, contextStorage, sink, metrics);
        TracerThreads.schedule(setup);

        // The handler is registered last, after the logger is published and the setup is
        // scheduled.
        UncaughtExceptionHandlers.add(new TracerUncaughtExceptionHandler());

        return TracerCrashReport.instance;
    }
}
