/*
 * Posts a push notification through the system NotificationManager using the application context
 * from App. On Android O and later it first registers a single channel named after the app. A tap
 * restarts the app from SplashScreenActivity in a fresh task.
 */
package view.custom;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.tikhelpercorp.R;

import data.App;

import view.activity.SplashScreenActivity;

/**
 * Push notifications: one channel, and a tap opens the app.
 */
public class Notifications {

    /**
     * Channel ID shared by the channel registration and by every notification built here.
     */
    public static final String CHANNEL_ID = "push";

    public static void showFCMNotification(int id, String title, String text) {
        Context ctx = App.getAppCtx();
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later, registering a channel whose ID already exists does not create a
        // second one. That makes it fine to repeat this on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, ctx.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(ctx, SplashScreenActivity.class);
        // NEW_TASK is needed because the activity starts from a non-activity context. CLEAR_TASK
        // drops any existing back stack of the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The notification id doubles as the request code, so notifications with different ids
        // keep separate PendingIntents. FLAG_IMMUTABLE is required when targeting Android 12 and
        // later.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, id, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Posting again with the same id replaces the earlier notification instead of adding a
        // second one.
        manager.notify(id, builder.build());
    }
}
