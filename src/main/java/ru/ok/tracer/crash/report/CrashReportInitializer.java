package ru.ok.tracer.crash.report;

import background.Hooks;
import background.PermissionHelper;

import config.ConfigBuilder;

import core.Analytics;
import core.ConsumeParams;

import crash.ConfigKeys;
import crash.ConfigWrapper;
import crash.ContextStorage;
import crash.CrashListener;
import crash.CrashReporter;
import crash.InMemorySink;
import crash.Pane;
import crash.ReporterSetup;
import crash.ResourceStorage;

import files.FileUtilsKt;

import fileutil.FileUtils2;

import helpers.BitmapDecoder;

import checks.Checks;

import metrics.Metrics;

import app.billing.ipc.AppUtils;

import androidx.startup.Initializer;

import storage.StateStorage;
import storage.TraceSession;

import java.io.File;
import java.util.List;
import java.util.Map;

import ru.ok.tracer.TracerInitializer;
import ru.ok.tracer.minidump.Minidump;

import android.content.Context;
import android.net.Uri;

/**
 * Startup initializer. dependencies() makes it run after TracerInitializer.
 */
public final class CrashReportInitializer implements Initializer {
    @Override
    public final List dependencies() {
        return BitmapDecoder.listOf(TracerInitializer.class);
    }

    @Override
    public final Object create(Context context) {
        Map d;
        Object obj;

        CrashReporter crashReporter = CrashReporter.instance;
        ConsumeParams key = ConfigKeys.configKey;
        Analytics analytics = Analytics.instance;
        d = Analytics.configs();
        obj = d.get(key);
        // An entry of any other type counts as absent, and a default built from a new
        // ConfigBuilder is used instead.
        if (!(obj instanceof ConfigWrapper)) {
            obj = null;
        }
        if (obj == null) {
            obj = new ConfigWrapper(new ConfigBuilder());
        }

        d = Analytics.configs();
        obj = d.get(key);
        if (!(obj instanceof ConfigWrapper)) {
            obj = null;
        }
        if (obj == null) {
            obj = new ConfigWrapper(new ConfigBuilder());
        }
        ConfigWrapper config = (ConfigWrapper) obj;

        if (config.enabled) {
            // Any failure while preparing the minidump directory is swallowed, so the reporter
            // setup below still runs.
            try {
                String processName = AppUtils.processName(context);
                String packageName = context.getPackageName();
                // The main process uses "tracer". Process "org.example:remote" uses
                // "tracer-org.example-remote": the colon becomes '-' before encoding.
                String str = processName.equals(packageName)
                        ? "tracer"
                        : "tracer-" + Uri.encode(processName.replace(':', '-'));

                File file = FileUtilsKt.ensureSubdir(new File(context.getCacheDir(), str), "minidump");
                // The directory is emptied on every start, before its path is handed on.
                FileUtils2.clearDirectory(file);
                Minidump.c.a(file.getPath());
            } catch (Throwable th) {
            }
        }

        Analytics b = Analytics.instance;

        StateStorage stateStorage;
        stateStorage = Analytics.stateStorage;
        // Both storages must already be set up, or this throws.
        if (stateStorage == null) Checks.throwUninitialized("stateStorage");
        TraceSession tagsStorage = Analytics.tagsStorage;
        if (tagsStorage == null) Checks.throwUninitialized("tagsStorage");

        ContextStorage createContextStorage = new ContextStorage(context);
        ResourceStorage createResourceStorage = new ResourceStorage(context);
        Metrics metrics = new Metrics();
        InMemorySink loadData = new InMemorySink();

        Pane pane1 = new Pane(createContextStorage, stateStorage, tagsStorage, createResourceStorage, loadData, metrics);
        // The pane is published before the setup is scheduled and before the crash listener is
        // added.
        CrashReporter.pane = pane1;

        ReporterSetup setup = new ReporterSetup(context, stateStorage, tagsStorage, createResourceStorage, createContextStorage, loadData, metrics);
        PermissionHelper.schedule(setup);

        Hooks.add(new CrashListener());

        return CrashReporter.instance;
    }
}
