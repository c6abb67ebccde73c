/*
 * Posts status-bar notifications from the application context, each titled with the app name and
 * opening a target screen through a back stack built from MainActivity's declared parents. The two
 * builders differ in how the target intent and notification id are chosen and in which defaults
 * apply. A helper posts the usage-access prompt, and cancelNotification clears every notification
 * the app has posted.
 */
package com.dralalio.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.dralalio.ui.activity.MainActivity;
import com.dralalio.ui.activity.OFashionApplication;

import ren.jun.suo.qiu.R;

public class NotificationUtil {

    public static void showNotification(CharSequence message,
            Class<?> pendingActivity, Bundle bundle) {
        Context context = OFashionApplication.getInstance();
        long when = System.currentTimeMillis();
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context)
                .setSmallIcon(ren.jun.suo.qiu.R.drawable.ic_notification_bar)
                .setWhen(when)
                .setAutoCancel(true)
                .setContentTitle(
                        context.getString(R.string.app_name))
                .setContentText(message);


        Intent resultIntent = new Intent(context,
                pendingActivity);
        // The caller's bundle is nested under a single extra rather than merged, so the target
        // must read it from that key.
        resultIntent.putExtra("notification_param", bundle);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Adds the manifest-declared parent chain of MainActivity below the target, so Back from
        // the target follows that chain.
        stackBuilder.addParentStack(MainActivity.class);

        stackBuilder.addNextIntent(resultIntent);

        // The request code is the current time cut to an int, so each call usually gets its own
        // PendingIntent and FLAG_UPDATE_CURRENT does not overwrite the extras of one still
        // showing.
        PendingIntent resultPendingIntent = stackBuilder
                .getPendingIntent((int) System.currentTimeMillis(),
                        PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        Notification notification = mBuilder.build();
        // DEFAULT_ALL turns on the default sound, vibration and lights, whereas the other overload
        // only vibrates.
        notification.defaults = Notification.DEFAULT_ALL;

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is the target class's hash code, so a newer notification for the same screen
        // replaces the older one.
        mNotificationManager.notify(pendingActivity.hashCode(),notification);
    }

    public static final String ANY_COPY_GOING_NOTIFICATION = "ANY_COPY_GOING_NOTIFICATION";

    public static void showNotification(int notificationCode,
            CharSequence message, Intent openthis) {
        Context context = OFashionApplication.getInstance();
        long when = System.currentTimeMillis();
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context)
                .setSmallIcon(ren.jun.suo.qiu.R.drawable.ic_notification_bar)
                .setWhen(when)
                .setAutoCancel(true)
                .setContentTitle(
                        context.getString(R.string.app_name))
                .setContentText(message);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        stackBuilder.addParentStack(MainActivity.class);

        // The intent is used exactly as given, so callers decide its target and extras.
        stackBuilder.addNextIntent(openthis);

        PendingIntent resultPendingIntent = stackBuilder
                .getPendingIntent((int) System.currentTimeMillis(),
                        PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        Notification notification = mBuilder.build();
        notification.defaults = Notification.DEFAULT_VIBRATE;

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The caller chooses the id, so reusing one replaces the earlier notification.
        mNotificationManager.notify(notificationCode, notification);

    }

    public static void cancelNotification() {
        Context context = OFashionApplication.getInstance();
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void showAppUsagePermissionRequired() {
        CharSequence message = TaggerString
                .from(OFashionApplication.getInstance().getString(ren.jun.suo.qiu.R.string.app_usage_required_notification))
                .with("permission_name", OFashionApplication.getInstance().getString(ren.jun.suo.qiu.R.string.permission_name_app_usage_required), TaggerString.TaggerStyleType.BOLD)
                .formatCustom();

        // A string resource id doubles as the notification id, so repeated prompts replace one
        // another instead of stacking.
        int notificationCode = ren.jun.suo.qiu.R.string.app_usage_required_notification;
        // Tapping the notification opens the system usage-access settings screen.
        showNotification(notificationCode, message, IntentUtil.getAppUsageStatsSettingsIntent());
    }

}
