// Stand-in for an internal of the UMP consent SDK (not served), reached through ComponentFactory's
// merged consent-loader role; only the members called are here.
package services;

import android.app.Application;
import android.os.Handler;

import dialogs.DialogBinding;

public final class BookItemBinding {
    public BookItemBinding(Application application, ClientConfig config, Handler handler, AnalyticsTracker tracker,
            StateStore stateStore, DialogBinding dialogBinding, FormLoader formLoader, StorageHelper storage) {
    }
}
