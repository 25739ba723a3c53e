/*
 * Static wrappers for platform calls. They cover notification channels, broadcast receiver
 * registration with export and permission flags, JobInfo constraints and StaticLayout
 * justification. Each method forwards its arguments with at most one fixed constant added.
 */
package app.support;

import app.receiver.SystemEventReceiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Layout;
import android.text.StaticLayout;

public abstract class NotificationHelper {
   public static NotificationChannel createOfflineChannel(int importance) {
      // Uses the same channel id that getOfflineChannel looks up, so the two must change together.
      return new NotificationChannel("offline_notification_channel", "AdMob Offline Notifications", importance);
   }

   public static NotificationChannel getOfflineChannel(NotificationManager manager) {
      // Returns null when the channel has not been created on this manager.
      return manager.getNotificationChannel("offline_notification_channel");
   }

   public static Intent getRegisteredStickyIntent(Context context, IntentFilter filter) {
      // Registering a null receiver keeps no receiver, and the call returns the current sticky
      // broadcast matching the filter, or null if there is none.
      return context.registerReceiver(null, filter, Context.RECEIVER_NOT_EXPORTED);
   }

   public static void noOp() {
   }

   public static void hideBadge(NotificationChannel channel) {
      channel.setShowBadge(false);
   }

   /**
    * Unlike the other two receiver methods, the export flag is left to the caller.
    */
   public static void registerReceiverWithFlags(Context context, SystemEventReceiver receiver, IntentFilter filter, int flags) {
      context.registerReceiver(receiver, filter, flags);
   }

   public static void registerNotExportedReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
      // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
      context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
   }

   public static void registerBillingReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
      // Only senders holding this permission can reach the receiver. The null scheduler runs
      // onReceive on the main thread.
      context.registerReceiver(receiver, filter,
              "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, flags);
   }

   public static void requireBatteryNotLow(JobInfo.Builder builder, boolean required) {
      builder.setRequiresBatteryNotLow(required);
   }

   public static void requireStorageNotLow(JobInfo.Builder builder, boolean required) {
      builder.setRequiresStorageNotLow(required);
   }

   public static void enableInterWordJustification(StaticLayout.Builder builder) {
      // Inter-word mode stretches the spaces of each line except the last to fill the width.
      builder.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
   }
}
