package com.briridex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import DB.DBHelper;
import util.NotificationUtils;

/**
 * Receives the push token and the push messages. A new token is stored where the screens read it
 * ("ah_firebase" regId and DBHelper) and announced with the local broadcast "registrationComplete".
 * A message (data keys title, message and table_id) goes to the open screen as the local
 * broadcast "pushNotification"; with no screen listening it becomes a tray notification.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        pref.edit().putString("regId", token).commit();
        new DBHelper(getApplicationContext()).saveFirebaseID(token);

        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String message = data.get("message");
        if (title == null && remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            message = remoteMessage.getNotification().getBody();
        }
        if (title == null) {
            return;
        }

        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("title", title);
        pushNotification.putExtra("message", message);
        pushNotification.putExtra("table_id", data.get("table_id"));
        // The screens register their receiver in onResume and remove it in onPause, so nobody
        // receives it while the app is in the background.
        if (!LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification)) {
            Intent resultIntent = new Intent(getApplicationContext(), NavigationHome.class);
            new NotificationUtils(getApplicationContext()).showNotificationMessage(title, message, resultIntent);
        }
    }
}
