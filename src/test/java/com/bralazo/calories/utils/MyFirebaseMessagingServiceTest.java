/*
 * Delivers data messages by starting the messaging service with an intent; the stub turns the
 * intent's string extras into message data. The test then reads every notification the
 * NotificationManager shadow holds. Within one test the list builds up, so a later get(0) is the
 * first notification posted.
 */
package com.bralazo.calories.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private static List<Notification> deliver(String... data) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments come as key and value pairs, for example "Title", "New foods".
        for (int i = 0; i < data.length; i += 2) message.putExtra(data[i], data[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aMessagePostsItsTitleBodyAndVibratePattern() {
        // "0--200" has an empty part, so the message posts nothing, which also lets the next
        // get(0) be the only notification.
        assertTrue("bad pattern", deliver("Title", "New foods", "Vibrate", "0--200").isEmpty());

        Notification notification = deliver("Title", "New foods", "Body", "Fish added",
                "Vibrate", "0-200-100-200").get(0);

        assertEquals("New foods", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Fish added", notification.extras.getString(Notification.EXTRA_TEXT));
        // The Vibrate text splits on dashes into the long pattern 0, 200, 100, 200.
        assertArrayEquals(new long[] {0, 200, 100, 200}, notification.vibrate);
    }

    @Test
    public void openStorePostsOnlyWhenThePackageIsMissing() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // With the package installed, an Open_Store message posts no notification.
        assertTrue(deliver("Title", "Try it", "Tap_Type", "Open_Store",
                "Tap_Package", "com.example.installed").isEmpty());

        Notification notification = deliver("Title", "Try it", "Tap_Type", "Open_Store",
                "Tap_Package", "com.example.missing").get(0);
        // For a missing package the tap opens the web store page with that package as its id.
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.example.missing"),
                shadowOf(notification.contentIntent).getSavedIntent().getData());
    }
}
