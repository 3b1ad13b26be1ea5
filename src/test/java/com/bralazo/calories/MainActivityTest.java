/*
 * Robolectric tests of MainActivity's main flows: the category list, the food list, the one-off
 * interstitial, search, up and back, the rate and share menu items, and the token write. Most
 * start through Screens.start, which drains the main looper so that posted work, such as the stub
 * ad's onAdLoaded, has run. The assertions read what the ad and Firebase stubs keep in memory: an
 * ad is loaded at once, and database writes are logged under FirebaseDatabase.
 */
package com.bralazo.calories;

import static com.bralazo.calories.Screens.foodList;
import static com.bralazo.calories.Screens.foodNames;
import static com.bralazo.calories.Screens.idle;
import static com.bralazo.calories.Screens.row;
import static com.bralazo.calories.Screens.start;
import static com.bralazo.calories.Screens.tapCategory;
import static com.bralazo.calories.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.ImageView;

import com.bralazo.calories.utils.MyFirebaseInstanceIDService;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * True only when the DISPLAY_HOME_AS_UP bit is set in the action bar's display options.
     */
    private static boolean upShown(MainActivity activity) {
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void showsHeaderThenOneRowPerShippedCategoryWithItsIcon() {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.rec_category);

        // Six rows are the header image plus five categories at positions 1 to 5.
        assertEquals(6, list.getAdapter().getItemCount());
        assertNotNull(((ImageView) row(list, 0)).getDrawable());
        assertEquals("Dairy and Egg Products", text(row(list, 1), R.id.txt_catname));
        assertEquals("Cereal Grains and Pasta", text(row(list, 5), R.id.txt_catname));
        ImageView icon = row(list, 2).findViewById(R.id.iv_icon);
        assertEquals(R.drawable.happy2, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertNotNull(activity.findViewById(R.id.adView));
        // The stub turns loaded the moment loadAd runs, so this proves the activity asked for an
        // ad during startup.
        assertTrue(activity.interstitialAd.isLoaded());
    }

    @Test
    public void tapListsTheCategorysFoodsAToZAndShowsUp() {
        MainActivity activity = start();
        assertFalse(upShown(activity));

        tapCategory(activity, 2);

        assertEquals(Arrays.asList("Apples, raw, with skin", "Bananas, raw",
                "Oranges, raw, all commercial varieties", "Strawberries, raw"), foodNames(activity));
        assertTrue(upShown(activity));
    }

    @Test
    public void firstTapAloneShowsTheLoadedInterstitial() {
        MainActivity activity = start();

        tapCategory(activity, 1);
        // The first tap must show the ad straight away, leaving nothing pending, and show uses the
        // ad up.
        assertFalse(activity.adPending);
        assertFalse("show used the ad", activity.interstitialAd.isLoaded());

        activity.onBackPressed();
        idle();
        // Reloading by hand means a second show would drop isLoaded back to false, so staying true
        // proves the later tap showed nothing.
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
        tapCategory(activity, 1);
        assertTrue("not shown again", activity.interstitialAd.isLoaded());
    }

    @Test
    public void searchListsMatchesOfAllGroupsAndASecondSearchReplacesThem() {
        // Built with a controller rather than start() so the activity can be recreated later, as
        // on rotation.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        SearchView search = Screens.searchView(activity.getWindow().getDecorView());

        // Upper-case "RAW" still finds the lower-case names, and 12 matches over all groups is the
        // count FoodDatabaseTest gets for "raw" with no group.
        search.setQuery("RAW", true);
        idle();
        assertEquals(12, foodNames(activity).size());
        assertTrue(foodNames(activity).containsAll(Arrays.asList("Apples, raw, with skin",
                "Carrots, raw", "Fish, cod, Atlantic, raw", "Egg, whole, raw, fresh")));
        Fragment shown = foodList(activity);

        search.setQuery("fish", true);
        idle();
        // A second search reuses the same fragment instead of stacking another one, so the back
        // stack stays at one entry.
        assertSame(shown, foodList(activity));
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        List<String> fish = Arrays.asList("Fish, cod, Atlantic, raw", "Fish, salmon, Atlantic, farmed, raw",
                "Fish, tuna, light, canned in water, drained solids");
        assertEquals(fish, foodNames(activity));

        activity = controller.recreate().get();
        idle();
        assertEquals("rotated", fish, foodNames(activity));
        search = Screens.searchView(activity.getWindow().getDecorView());
        search.setQuery("chocolate", true);
        idle();
        // No match leaves the fragment in place with an empty list, since foodNames would fail if
        // the fragment were gone.
        assertEquals(Collections.emptyList(), foodNames(activity));
    }

    @Test
    public void upAndBackPopTheListAndBackOnTheCategoriesCloses() {
        MainActivity activity = start();
        tapCategory(activity, 3);

        // Up pops the list just as back does, and leaves the activity open.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertEquals(null, foodList(activity));
        assertFalse(upShown(activity));
        assertFalse(activity.isFinishing());

        tapCategory(activity, 3);
        activity.onBackPressed();
        idle();
        assertEquals(null, foodList(activity));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateOpensTheMarketPageOrElseTheWebStorePage() {
        MainActivity activity = start();
        // With this check on, starting an intent that nothing resolves fails. So only the market
        // URI is unregistered at first, the rate item falls back to the web URI, and once
        // handle(market) registers it the market page wins.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "http://play.google.com/store/apps/details?id=com.bralazo.calories";
        String market = "market://details?id=com.bralazo.calories";
        handle(web);

        shadowOf(activity).clickMenuItem(R.id.sendfeed);
        assertEquals(Uri.parse(web), shadowOf(activity).getNextStartedActivity().getData());

        handle(market);
        shadowOf(activity).clickMenuItem(R.id.sendfeed);
        assertEquals(Uri.parse(market), shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * Registers one store activity for ACTION_VIEW on exactly this URI so that it resolves.
     */
    private static void handle(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.store";
        info.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void shareOffersAChooserForTheStoreLink() {
        MainActivity activity = start();

        shadowOf(activity).clickMenuItem(R.id.shareapp);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.bralazo.calories"));
    }

    @Test
    public void refreshedTokenIsWrittenWithDeviceDataOnTheNextStartOnly() {
        // This ANDROID_ID becomes the key under FCMToken in the logged path.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        start();
        assertTrue(ShadowLog.getLogsForTag("FirebaseDatabase").isEmpty());

        // Each start of the stub service counts as a token refresh. The write appears only at the
        // start after it, and exactly once.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        start();

        assertEquals(1, ShadowLog.getLogsForTag("FirebaseDatabase").size());
        // DatabaseReference logs path + " = " + value, and a map value prints as {key=value, ...}.
        String write = ShadowLog.getLogsForTag("FirebaseDatabase").get(0).msg;
        assertTrue(write, write.startsWith("FCMToken/device-1 = {"));
        assertTrue(write, write.contains("Token=" + FirebaseInstanceId.getInstance().getToken()));
        assertTrue(write, write.contains("Version=35"));
        assertTrue(write, write.contains("Model=" + android.os.Build.MODEL));
        assertTrue(write, write.contains("Manufacturer=" + android.os.Build.MANUFACTURER));
    }
}
