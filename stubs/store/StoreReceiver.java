/* Stand-in for the Play Billing library's broadcast receiver (not the library itself). */
package store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class StoreReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }
}
