/*
 * Supplies the widget's list with a WidgetViewsFactory built on the application context; the
 * incoming intent is not read.
 */
package ru.quavilio.epubreader.widget;

import adapter.WidgetViewsFactory;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetRemoteViewsService extends RemoteViewsService {
    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetViewsFactory(getApplicationContext());
    }
}
