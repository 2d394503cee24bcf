/*
 * Posts app notifications one at a time and clears them. showNotificationMessage creates a channel
 * on Android 8 and later, wraps the given intent in a PendingIntent and posts it under the fixed
 * NOTIFICATION_ID. The static clearNotifications cancels everything the app has shown. An instance
 * keeps only the context it was given.
 */
package util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.briridex.R;

/**
 * Shows a push message in the notification tray while no screen of the app is open, and clears
 * the tray when a screen comes back.
 */
public class NotificationUtils {

    /**
     * Every message uses this one id, so a new notification replaces the one still in the tray.
     */
    public static final int NOTIFICATION_ID = 100;
    private static final String CHANNEL_ID = "push";

    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Posts the message with the app's sound; tapping it opens intent.
     */
    public void showNotificationMessage(String title, String message, Intent intent) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri sound = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.finalplay);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android 8. Creating one again with the same id leaves the
            // existing channel unchanged.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_HIGH));
        }
        // CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the target activity
        // instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes the latest intent's extras replace the
        // previous ones; FLAG_IMMUTABLE is added only from Android 6, where the flag exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.white_pay)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSound(sound)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Removes every notification the app has posted.
     */
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
