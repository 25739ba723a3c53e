/*
 * Builds and refreshes a home-screen widget that lists recent books. Both onUpdate and the
 * widget's own refresh broadcast go through updateWidget. It assembles a RemoteViews with four
 * parts: a click template that opens MainActivity, a refresh button that broadcasts back to this
 * provider with the widget id, a tinted refresh icon, and a list adapter served by
 * WidgetRemoteViewsService. onReceive reads that id back and rebuilds only that widget. The list
 * is told to reload only when AppUtils.hasFileAccess reports access; otherwise a toast is shown
 * and the views are pushed without a reload.
 */
package ru.quavilio.epubreader.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.MainActivity;

import app.billing.ipc.AppUtils;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class WidgetProvider extends AppWidgetProvider {
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Rebuilds every view for one widget id from scratch on each call, so nothing from an earlier
     * RemoteViews carries over. Being static, it needs no provider instance and is reached from
     * both onUpdate and onReceive.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_MUTABLE exists only from API 31; earlier versions treat PendingIntents as mutable
        // by default. The two flags are separate bits, so adding them gives the same value as
        // OR-ing them.
        if (Build.VERSION.SDK_INT >= 31) {
            // the list items fill in the template, so it has to stay mutable
            flag += PendingIntent.FLAG_MUTABLE;
        }

        Intent appIntent = new Intent(context, MainActivity.class);
        appIntent.setAction("ru.quavilio.epubreader.OPEN_WIDGET");
        PendingIntent templatePendingIntent = PendingIntent.getActivity(context, 0, appIntent, flag);
        views.setPendingIntentTemplate(R.id.recent_books_list, templatePendingIntent);

        Intent refreshIntent = new Intent(context, WidgetProvider.class);
        refreshIntent.setAction("ACTION_REFRESH");
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The widget id is the request code, so each widget gets its own PendingIntent. With a
        // shared one, FLAG_UPDATE_CURRENT would overwrite the id extra, and every refresh button
        // would refresh the widget updated last.
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, refreshIntent, flag);
        views.setOnClickPendingIntent(R.id.refresh, refreshPendingIntent);

        VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), R.drawable.refresh, context.getTheme());
        if (drawable != null) {
            drawable.setTint(context.getColor(R.color.colorTextTitleLight));
            // RemoteViews is given a bitmap rather than the drawable, so the vector is rasterised
            // at its intrinsic size; the tint is applied before draw so it shows in the pixels.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            views.setImageViewBitmap(R.id.refresh, bitmap);
        }

        Intent intent = new Intent(context, WidgetRemoteViewsService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Storing the intent's own URI as its data makes the adapter intent differ per widget id,
        // because intent matching ignores extras but compares data.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.recent_books_list, intent);

        if (AppUtils.hasFileAccess(context)) {
            views.setViewVisibility(R.id.refresh, View.VISIBLE);
            views.setViewVisibility(R.id.progress_bar, View.GONE);
            appWidgetManager.updateAppWidget(appWidgetId, views);
            // Makes the list's factory reload its data, so the list refreshes even when the
            // adapter intent itself has not changed.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.recent_books_list);
        } else {
            // Without access the views, adapter included, are still pushed, but the refresh and
            // progress visibilities keep their layout values and no reload is requested.
            Toast.makeText(context.getApplicationContext(), R.string.no_permission_access_files, Toast.LENGTH_LONG).show();
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && action.equals("ACTION_REFRESH")) {
            Bundle extras = intent.getExtras();
            // With no extras the id stays 0, which is the value of INVALID_APPWIDGET_ID, so the
            // check below skips the update.
            int appWidgetId = 0;
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
            }
        }
        // Runs for every action, after a refresh as well, so the standard widget broadcasts still
        // reach onUpdate.
        super.onReceive(context, intent);
    }
}
