/*
 * Starts the application. It stores the running instance in a static field, copies the
 * debug-logger flag from AppSettings into the shared LogSettings, and sets the default night mode
 * before any activity opens. If getResources() returns null, the process kills itself instead. The
 * static component container and LogReporter are created when the class loads, before onCreate
 * runs.
 */
package ru.quavilio.epubreader;

import android.app.Application;
import android.os.Process;

import androidx.appcompat.app.AppCompatDelegate;

import components.AppComponents;

import core.AppHost;

import logging.LogSettings;

import app.settings.AppSettings;

import support.LogReporter;

public class App extends Application implements AppHost {
    public static final AppComponents container = new AppComponents(1);
    /**
     * Holds null until onCreate assigns it.
     */
    public static App instance;
    public static final LogReporter reporter = new LogReporter();

    @Override // android.app.Application
    public final void onCreate() {
        super.onCreate();
        instance = this;
        if (getResources() != null) {
            LogSettings logSettings = LogSettings.holder.get();
            boolean debugLogger = AppSettings.getInstance().debugLogger;
            logSettings.enabled.set(debugLogger);
            if (AppSettings.getInstance().nightMode) {
                // Set here at startup so every activity uses it.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                return;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                return;
            }
        }
        // Without resources the app cannot run
        Process.killProcess(Process.myPid());
    }
}
