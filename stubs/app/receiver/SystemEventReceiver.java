// Stand-in for an AdMob SDK internal (not served): the receiver of its offline notifications, used by
// NotificationHelper; it does nothing.
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SystemEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
