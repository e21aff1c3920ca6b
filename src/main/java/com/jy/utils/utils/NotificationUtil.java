/*
 * Posts one notification that, when tapped, starts the activity the given intent resolves to,
 * titled with that activity's label. On Android 8.0 and later the open_app channel is created
 * first, because notifications there need a channel, and creating an existing channel again is
 * harmless. Every post uses the channel id's hashCode as the notification id, so a new
 * notification replaces the previous one instead of stacking.
 */
package com.jy.utils.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

public class NotificationUtil {
    private static final String CHANNEL = "open_app";

    /** Posts a notification that opens the app of intent; nothing for a null intent. */
    public static void notification(Intent intent, Activity activity) {
        if (intent == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "打开应用", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(activity, CHANNEL);
        } else {
            builder = new Notification.Builder(activity);
        }
        PackageManager pm = activity.getPackageManager();
        ResolveInfo info = pm.resolveActivity(intent, 0);
        // When nothing resolves the intent, the title falls back to the intent's package, which
        // can be null.
        CharSequence name = info == null ? intent.getPackage() : info.loadLabel(pm);
        // Request code 0 with FLAG_UPDATE_CURRENT makes later calls reuse one PendingIntent and
        // refresh its extras; Android 12 and later require a mutability flag such as
        // FLAG_IMMUTABLE.
        PendingIntent pi = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(activity.getApplicationInfo().icon)
                .setContentTitle(name)
                .setContentText("点击打开" + name)
                .setContentIntent(pi)
                .setAutoCancel(true);
        nm.notify(CHANNEL.hashCode(), builder.build());
    }
}
