/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived hands
 * the message to showNotification, which takes the title and body from the Title and Body data
 * keys, adds the default sound and auto-cancel, then adds an optional vibration pattern and an
 * optional store link. Two cases end without posting anything: a bad vibration part, or a store
 * link whose target package is already installed, which isPackageInstalled checks through the
 * package manager.
 */
package com.bralazo.calories.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bralazo.calories.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        showNotification(remoteMessage);
    }

    private void showNotification(RemoteMessage remoteMessage){
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notificaion_icon)
                .setContentTitle(remoteMessage.getData().get("Title"))
                .setContentText(remoteMessage.getData().get("Body"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        // Add Custom Vibrate Pattern
        long[] vibratePattern;
        // Vibrate is dash-separated numbers, e.g. "0-200-100-200" gives {0, 200, 100, 200}; a
        // non-numeric or empty part skips the notification: none is posted.
        if (remoteMessage.getData().get("Vibrate") != null){
            String strArray[] = remoteMessage.getData().get("Vibrate").split("-");
            vibratePattern = new long[strArray.length];
            for (int i = 0; i < strArray.length; i++){
                try {
                    vibratePattern[i] = Long.parseLong(strArray[i]);
                } catch (NumberFormatException e) {
                    return;
                }
            }
            builder.setVibrate(vibratePattern);
        }

        // Redirect to Store after click on notification
        if (remoteMessage.getData().get("Tap_Type") != null){
            // Only the Open_Store tap type adds a click action; any other value leaves the
            // notification without one.
            if (remoteMessage.getData().get("Tap_Type").equals("Open_Store")){
                Intent intent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                                "http://play.google.com/store/apps/details?id=" + remoteMessage.getData().get("Tap_Package")
                        )
                );
                // FLAG_ONE_SHOT lets this pending intent fire only once; the request code is fixed
                // at 0.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                builder.setContentIntent(pendingIntent);
                // If the advertised app is already on the device, the notification is dropped even
                // though its intent was built.
                if (isPackageInstalled(remoteMessage.getData().get("Tap_Package"))){
                    return;
                }
            }
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the one still shown.
        manager.notify(0, builder.build());
    }

    private boolean isPackageInstalled(String packagename) {
        PackageManager packageManager = getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when no such package exists, which
            // becomes false.
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
