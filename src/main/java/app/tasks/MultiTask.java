package app.tasks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Trace;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.N_2;
import androidx.fragment.app.w_2;
import androidx.lifecycle.F_2;

import com.google.android.gms.internal.ads.we;
import com.google.android.gms.internal.play_billing.z_2;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.customviews.InfoPanel;

import app.result.SafeLazy;
import app.singleton.FileTypeDetector;
import app.reader.tasks.UiUpdateTask;
import app.reader.tasks.ViewResetCallback;
import app.reader.tasks.ClickDelegate;
import app.billing.BillingManager;
import app.billing.ipc.AppUtils;
import app.compat.MainThreadPoster;
import app.collections.MapUtils;
import app.typeface.TypefaceCompat;
import app.analytics.Analytics;
import app.reflect.TypefaceReflection;
import app.fonts.FontFetchResult;
import app.sheet.SideSheetTask;
import app.files.FileUtilsKt;
import app.events.EventLogger;
import app.events.EventParams;
import app.callback.Callback;
import app.functions.FileSupplier;
import app.checks.Checks;
import app.checks.FileHolder;
import app.client.BillingClient;
import app.drag.DragHelper;
import app.panes.Pane;
import app.prefs.PrefsWriter;
import app.tracing.TraceSession;
import app.viewmodel.ViewModelBridge;
import app.permissions.PermissionHelper;
import app.dispatch.DispatchQueue;
import app.responses.ResponseReader;
import app.popup.PopupController;
import app.popup.PopupTask;
import app.decoding.BitmapDecoder;
import app.io.FileUtils2;
import app.listeners.PurchaseListener;
import app.activity.ActivityCallbacks;
import app.activity.DelayedPost;
import app.activity.RecreateCompat;
import app.core.ActivityTaskData;
import app.core.AppComponents;

/**
 * Runs one of many small jobs, picked by kind when run() is called. Each kind casts target to its
 * own type, so a mismatched target throws ClassCastException. Any kind outside 0 to 23 falls to
 * default and treats target as an InfoPanel.
 */
public final class MultiTask implements Runnable {
    public final int kind;
    public final Object target;

    public MultiTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.target;
        switch (this.kind) {
            // Nothing is posted for a null or empty path. A missing file reports length 0, so the
            // posted size is the formatted 0.
            case 0:
                ActivityTaskData taskData = (ActivityTaskData) obj;
                String path = (String) taskData.filePath;
                if (!TextUtils.isEmpty(path)) {
                    UiTask uiTask = new UiTask(1, taskData, FileUtils2.formatSize(new File(path).length()));
                    ((MainThreadPoster) ((AppComponents) taskData.components).mainThread).handler.post(uiTask);
                    return;
                }
                return;
            // A finishing activity is left alone. From API 28, plain recreate() is used. Below 28,
            // the reflective relaunch runs only when its handles were resolved. Every failure path
            // ends in recreate().
            case 1:
                Activity activity = (Activity) obj;
                if (activity.isFinishing()) {
                    return;
                }
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 28) {
                    Class threadClass = RecreateCompat.activityThreadClass;
                    activity.recreate();
                    return;
                }
                Class activityThreadClass = RecreateCompat.activityThreadClass;
                boolean isApi26Or27 = sdkInt == 26 || sdkInt == 27;
                Method relaunchMethod = RecreateCompat.relaunchMethod;
                // On API 26/27 the relaunch method must be present, and on any version below 28 at
                // least one stop-activity method must be. Otherwise the code skips to recreate()
                // below.
                if ((!isApi26Or27 || relaunchMethod != null)
                        && (RecreateCompat.stopActivity2Method != null || RecreateCompat.stopActivity3Method != null)) {
                    try {
                        // A null token or main thread falls through to the recreate() after this
                        // block.
                        Object token = RecreateCompat.tokenField.get(activity);
                        if (token != null) {
                            Object mainThread = RecreateCompat.mainThreadField.get(activity);
                            if (mainThread != null) {
                                Application application = activity.getApplication();
                                // The callbacks are registered and the first DelayedPost queued
                                // before the relaunch or recreate call is made.
                                ActivityCallbacks activityCallbacks = new ActivityCallbacks(activity);
                                application.registerActivityLifecycleCallbacks(activityCallbacks);
                                RecreateCompat.mainHandler.post(new DelayedPost(0, activityCallbacks, token));
                                boolean useRelaunch = sdkInt == 26 || sdkInt == 27;
                                try {
                                    // API 26/27 relaunch through the activity thread instead of recreate()
                                    if (useRelaunch) {
                                        // Nine arguments, matched by position. Slots 1, 5 and 6
                                        // stay null, slot 3 is 0, and slots 4, 7 and 8 are false.
                                        Object[] relaunchArgs = new Object[9];
                                        relaunchArgs[0] = token;
                                        relaunchArgs[2] = null;
                                        relaunchArgs[3] = 0;
                                        Boolean falseValue = Boolean.FALSE;
                                        relaunchArgs[4] = falseValue;
                                        relaunchArgs[7] = falseValue;
                                        relaunchArgs[8] = falseValue;
                                        relaunchMethod.invoke(mainThread, relaunchArgs);
                                    } else {
                                        activity.recreate();
                                    }
                                } finally {
                                    // Runs even when invoke throws. The throwable then reaches the
                                    // outer catch, which also calls recreate().
                                    RecreateCompat.mainHandler.post(new DelayedPost(application, activityCallbacks, 1, false));
                                }
                                return;
                            }
                        }
                    } catch (Throwable ignored) {
                        activity.recreate();
                        return;
                    }
                }
                activity.recreate();
                return;
            case 2:
                ((CarouselLayoutManager) obj).p0();
                return;
            case 3:
                View view = (View) obj;
                Object systemService = view.getContext().getSystemService(InputMethodManager.class);
                ((InputMethodManager) systemService).showSoftInput(view, 1);
                return;
            case 4:
                Pane pane = (Pane) obj;
                Checks.checkNotNullParameter("this$0", pane);
                Analytics analytics = Analytics.INSTANCE;
                EventLogger logger = Analytics.logger();
                logger.getClass();
                // Logs one non_fatal event whose value is max_non_fatals_per_session_reached, with
                // count 1. A null pane throws before anything is logged.
                logger.log(BitmapDecoder.listOf(new EventParams("non_fatal", "max_non_fatals_per_session_reached", 1)));
                return;
            case 5:
                TraceSession traceSession = (TraceSession) obj;
                // The state is set to 2 before any I/O. If the write then fails, the state stays 2
                // because the exception is swallowed.
                traceSession.setState(2);
                try {
                    Context context = traceSession.context;
                    Checks.checkNotNullParameter("context", context);
                    String processName = AppUtils.getProcessName(context);
                    String dirName = "tracer";
                    // Only the main process writes to plain "tracer". Another process gets its own
                    // directory: "pkg:worker" becomes "tracer-pkg-worker", with the ':' swapped
                    // for '-' and the rest URI-encoded.
                    if (!processName.equals(context.getPackageName())) {
                        String replaced = processName.replace(':', '-');
                        Checks.checkNotNullExpressionValue("replace(...)", replaced);
                        dirName = "tracer-" + Uri.encode(replaced);
                    }
                    File tracerDir = new File(context.getCacheDir(), dirName);
                    FileUtils2.ensureDirectory(tracerDir);
                    BitmapDecoder.writeToFile(FileUtilsKt.resolve(tracerDir, "tags"), traceSession.getTags());
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 6:
                androidx.activity.i_2 pendingHolder = (androidx.activity.i_2) obj;
                // The runnable runs at most once. It is cleared only after run() returns, so if it
                // throws it stays set.
                Runnable runnable = pendingHolder.n;
                if (runnable != null) {
                    runnable.run();
                    pendingHolder.n = null;
                    return;
                }
                return;
            case 7:
                androidx.activity.n_2.b((androidx.activity.n_2) obj);
                return;
            case 8:
                androidx.emoji2.text.o_2 metadataLoader = (androidx.emoji2.text.o_2) obj;
                // With no callback registered there is no one to notify, so loading is skipped.
                synchronized (metadataLoader.p) {
                    if (metadataLoader.t == null) {
                        return;
                    }
                }
                try {
                    FontFetchResult fontResult = metadataLoader.d();
                    int resultCode = fontResult.resultCode;
                    if (resultCode == 2) {
                        synchronized (metadataLoader.p) {
                        }
                    }
                    // Any non-zero result is thrown here. The outer catch then reports it to the
                    // failure callback.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    we metadataRepo;
                    try {
                        Method typefaceMethod = TypefaceReflection.cachedMethod;
                        // Each Trace.beginSection is ended on both the success and the throw path,
                        // because sections must nest on one thread.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        metadataLoader.o.getClass();
                        FontFetchResult[] fonts = new FontFetchResult[]{fontResult};
                        z_2 typefaceImpl = TypefaceCompat.impl;
                        BitmapDecoder.beginTraceSection("TypefaceCompat.createFromFontInfo");
                        Typeface typeface;
                        try {
                            typeface = TypefaceCompat.impl.s(metadataLoader.m, fonts, 0);
                        } catch (Throwable createError) {
                            Trace.endSection();
                            throw createError;
                        }
                        Trace.endSection();
                        MappedByteBuffer buffer = BitmapDecoder.mmap(metadataLoader.m, fontResult.uri);
                        // A missing buffer or typeface is reported to the failure callback as
                        // "Unable to open file."
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = new we(typeface, FileTypeDetector.readMetadata(buffer));
                        } catch (Throwable repoError) {
                            Method repoMethod = TypefaceReflection.cachedMethod;
                            Trace.endSection();
                            throw repoError;
                        }
                        Trace.endSection();
                    } catch (Throwable buildError) {
                        Method buildMethod = TypefaceReflection.cachedMethod;
                        Trace.endSection();
                        throw buildError;
                    }
                    Trace.endSection();
                    // The callback is read and called under the same lock that guards it.
                    // metadataLoader.b() follows on both the success and the failure path.
                    synchronized (metadataLoader.p) {
                        BitmapDecoder loadCallback = metadataLoader.t;
                        if (loadCallback != null) {
                            loadCallback.onLoaded(metadataRepo);
                        }
                    }
                    metadataLoader.b();
                    return;
                } catch (Throwable loadError) {
                    synchronized (metadataLoader.p) {
                        BitmapDecoder failCallback = metadataLoader.t;
                        if (failCallback != null) {
                            failCallback.onFailed(loadError);
                        }
                    }
                    metadataLoader.b();
                    return;
                }
            case 9:
                w_2 fragment = (w_2) obj;
                fragment.b0.q.b(fragment.p);
                fragment.p = null;
                return;
            case 10:
                // The collection is expected to be empty. Any element makes this throw, and an
                // empty one does nothing.
                Iterator iterator = ((N_2) obj).n.iterator();
                if (iterator.hasNext()) {
                    throw ResponseReader.unexpectedElement(iterator);
                }
                return;
            case 11:
                F_2 lifecycleOwner = (F_2) obj;
                Checks.checkNotNullParameter("this$0", lifecycleOwner);
                int resumedCount = lifecycleOwner.n;
                androidx.lifecycle.v_2 registry = lifecycleOwner.r;
                // ON_PAUSE is dispatched only when n is zero. ON_STOP also needs o, which that
                // branch sets, so here it only follows a pause recorded now or by an earlier run.
                if (resumedCount == 0) {
                    lifecycleOwner.o = true;
                    registry.d(androidx.lifecycle.m_2.ON_PAUSE);
                }
                if (lifecycleOwner.m == 0 && lifecycleOwner.o) {
                    registry.d(androidx.lifecycle.m_2.ON_STOP);
                    lifecycleOwner.p = true;
                    return;
                }
                return;
            case 12:
                ((com.google.android.material.timepicker.e_2) obj).m();
                return;
            case 13:
                ViewModelBridge viewModelBridge = (ViewModelBridge) obj;
                viewModelBridge.getClass();
                ((DispatchQueue) viewModelBridge.dispatcher).enqueue(new Callback(5, viewModelBridge));
                return;
            case 14:
                SideSheetTask sideSheetTask = (SideSheetTask) obj;
                // Cleared first, so continueSettlingToState can post this task again.
                sideSheetTask.posted = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) sideSheetTask.behavior;
                DragHelper dragHelper = sideSheetBehavior.i;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    sideSheetTask.continueSettlingToState(sideSheetTask.targetState);
                    return;
                } else if (sideSheetBehavior.h == 2) {
                    sideSheetBehavior.r(sideSheetTask.targetState);
                    return;
                } else {
                    return;
                }
            case 15:
                PrefsWriter prefsWriter = (PrefsWriter) obj;
                prefsWriter.getClass();
                try {
                    // Binary layout: int version 1, then int entry count. Each entry is a writeUTF
                    // key, an int type tag and the value. Tags are 1 String, 2 Boolean, 3 Integer,
                    // 4 Long, 5 Float and 6 Double. For example, {"a": true} takes 16 bytes: 4 + 4
                    // + (2 + 1) + 4 + 1.
                    Object values = ((AtomicReference) ((SafeLazy) prefsWriter.valuesRef).getValue()).get();
                    Checks.checkNotNullExpressionValue("map.get()", values);
                    Map valuesCopy = MapUtils.toMutableMap((Map) values);
                    DataOutputStream dataOutputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream((File) ((FileSupplier) ((FileHolder) prefsWriter.fileSource)).invoke())));
                    try {
                        dataOutputStream.writeInt(1);
                        dataOutputStream.writeInt(valuesCopy.size());
                        for (Map.Entry entry : (Set<Map.Entry>) valuesCopy.entrySet()) {
                            dataOutputStream.writeUTF((String) entry.getKey());
                            Object value = entry.getValue();
                            if (value instanceof Boolean) {
                                dataOutputStream.writeInt(2);
                                dataOutputStream.writeBoolean(((Boolean) value).booleanValue());
                            } else if (value instanceof Integer) {
                                dataOutputStream.writeInt(3);
                                dataOutputStream.writeInt(((Number) value).intValue());
                            } else if (value instanceof Long) {
                                dataOutputStream.writeInt(4);
                                dataOutputStream.writeLong(((Number) value).longValue());
                            } else if (value instanceof Float) {
                                dataOutputStream.writeInt(5);
                                dataOutputStream.writeFloat(((Number) value).floatValue());
                            } else if (value instanceof Double) {
                                dataOutputStream.writeInt(6);
                                dataOutputStream.writeDouble(((Number) value).doubleValue());
                            } else {
                                // A null value or an unlisted type throws here. writeUTF also
                                // throws past 65535 encoded bytes.
                                if (!(value instanceof String)) {
                                    throw new IllegalArgumentException("Write unknown type of value " + value);
                                }
                                dataOutputStream.writeInt(1);
                                dataOutputStream.writeUTF((String) value);
                            }
                        }
                    } catch (Throwable writeError) {
                        try {
                            AppUtils.closeFinally(dataOutputStream, writeError);
                            throw writeError;
                        } catch (Exception ignored) {
                            return;
                        }
                    }
                    // Closing flushes the BufferedOutputStream. Without it, the tail of the data
                    // never reaches the file.
                    dataOutputStream.close();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 16:
                PermissionHelper.handle((UiTask) obj);
                return;
            case 17:
                ((PopupController) obj).animateIcon(true);
                return;
            case 18:
                PopupTask popupTask = (PopupTask) obj;
                boolean isPopupShowing = popupTask.autoCompleteTextView.isPopupShowing();
                popupTask.setEndIconChecked(isPopupShowing);
                popupTask.dropdownPopupDirty = isPopupShowing;
                return;
            case 19:
                ((TextInputLayout) obj).p.requestLayout();
                return;
            case 20:
                MainActivity mainActivity = ((ViewResetCallback) obj).activity;
                if (mainActivity.isFinishing()) {
                    return;
                }
                int screen = MainActivity.INITIAL_SCREEN;
                mainActivity.runOnUiThread(new UiUpdateTask(mainActivity, 1));
                return;
            case 21:
                MainActivity clickActivity = ((ClickDelegate) obj).activity;
                if (clickActivity.isFinishing()) {
                    return;
                }
                int clickScreen = MainActivity.INITIAL_SCREEN;
                clickActivity.showPremiumScreen();
                return;
            case 22:
                MainActivity delegateActivity = ((ClickDelegate) obj).activity;
                if (delegateActivity.isFinishing()) {
                    return;
                }
                int delegateScreen = MainActivity.INITIAL_SCREEN;
                delegateActivity.showPremiumScreen();
                return;
            case 23:
                BillingManager billingManager = (BillingManager) obj;
                BillingClient billingClient = billingManager.billingClient;
                if (billingClient != null) {
                    try {
                        billingClient.startConnection(new PurchaseListener(billingManager));
                        return;
                    } catch (SecurityException securityException) {
                        billingManager.scheduleRetry();
                        return;
                    }
                }
                // With no client nothing happens. A SecurityException from connecting schedules a
                // retry and is not rethrown.
                return;
            default:
                InfoPanel infoPanel = (InfoPanel) obj;
                int hideDelay = InfoPanel.HIDE_DELAY;
                infoPanel.hide(true);
                return;
        }
    }
}
