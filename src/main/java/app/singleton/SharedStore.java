/*
 * Lazily builds one ColorTheme on the first request and returns that same instance afterwards.
 * Creation runs under a lock on the singleton, and the application context is used whenever it is
 * not null.
 */
package app.singleton;

import theme.ColorTheme;

import android.content.Context;

public final class SharedStore {

    public static final SharedStore instance = new SharedStore();
    public ColorTheme store = null;

    public static ColorTheme getStore(Context context) {
        synchronized (instance) {
            if (instance.store == null) {
                Context appContext = context.getApplicationContext() != null
                        ? context.getApplicationContext() : context;
                instance.store = new ColorTheme(appContext);
            }
            return instance.store;
        }
    }
}
