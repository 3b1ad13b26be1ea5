/*
 * Shows the food categories from FoodDatabase in a list topped by a header image row, and opens a
 * FoodListFragment in the container either for a tapped category or for a submitted search query.
 * Each new list fragment is added to the back stack. The activity listens for back stack changes,
 * so the up arrow shows only while a fragment is stacked. Up and back both pop the top fragment,
 * and back with nothing stacked finishes the activity. During creation it loads a banner and an
 * interstitial ad, writes the stored push token with device details to Firebase under the device
 * id, and finally fills the category list.
 */
package com.bralazo.calories;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.bralazo.calories.fragment.FoodListFragment;
import com.bralazo.calories.model.Category;
import com.bralazo.calories.model.Food;
import com.bralazo.calories.utils.FoodDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Held as a field but opened and closed around each query. It is assigned in onCreate before
     * loadCategories and before any search can use it.
     */
    FoodDatabase database;
    RecyclerView categoryList;
    ArrayList<Category> categories;
    /**
     * Id of the most recently tapped category; it stays empty until the first tap.
     */
    String selectedCategory = "";
    /**
     * Cleared when the interstitial is shown, so later category taps that find the ad loaded do
     * not show it again.
     */
    public boolean adPending = true;
    public InterstitialAd interstitialAd;

    /**
     * Reads every category in one open/close pass. CategoryAdapter reads the categories field
     * directly, so the field must be filled before the adapter is attached.
     */
    private void loadCategories() {
        categoryList = findViewById(R.id.rec_category);
        categoryList.setLayoutManager(new LinearLayoutManager(this));
        categoryList.setHasFixedSize(true);
        database.open();
        categories = database.getCategories();
        database.close();
        categoryList.setAdapter(new CategoryAdapter());
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Pops only the top fragment; the back stack listener then hides the arrow once the stack
        // is empty.
        getSupportFragmentManager().popBackStack();
        return true;
    }

    /**
     * For example, a count of 1 after opening a list shows the arrow, and a count of 0 after
     * popping it hides the arrow.
     */
    public void updateHomeButton() {
        boolean canback = getSupportFragmentManager().getBackStackEntryCount() > 0;
        getSupportActionBar().setDisplayHomeAsUpEnabled(canback);
    }

    @Override
    public void onBackPressed() {
        // A stacked list is popped first, so back returns to the categories; only with an empty
        // stack is the activity closed.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack();
        else
            finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any fragment can be added, so every push and pop reaches
        // updateHomeButton.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        setContentView(R.layout.activity_main);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequestInterstitial);
        // Every callback is empty. Whether the ad is ready is checked only through isLoaded when a
        // category is tapped.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {

            }
        });


        // Must be set before loadCategories at the end of onCreate and before any search, because
        // both open it.
        database = FoodDatabase.getInstance(this);


        // Store the push token together with basic device info under the device id
        try {
            // When no token is stored under FToken, the empty default makes the whole Firebase
            // write skip.
            String token = getSharedPreferences("APP_DATA", MODE_PRIVATE).getString("FToken", "");
            if (!token.equals("")) {
                DatabaseReference tokensRef = FirebaseDatabase.getInstance()
                        .getReference("FCMToken");
                // ANDROID_ID becomes the child key, so each device keeps a single entry that later
                // launches overwrite with setValue.
                String deviceId = Settings.Secure.getString(getApplicationContext()
                        .getContentResolver(), Settings.Secure.ANDROID_ID);
                Map<String, String> tokenData = new HashMap<>();
                String androidVersion = "UNKNOWN";
                String model = "UNKNOWN";
                String manufacturer = "UNKNOWN";
                // If reading the build fields throws, the version and model stay UNKNOWN.
                try {
                    androidVersion = String.valueOf(Build.VERSION.SDK_INT);
                    model = Build.MODEL;
                    manufacturer = Build.MANUFACTURER;
                } catch (Exception e) {
                    androidVersion = "UNKNOWN";
                    model = "UNKNOWN";
                }
                tokenData.put("Token", token);
                tokenData.put("Version", androidVersion);
                tokenData.put("Model", model);
                tokenData.put("Manufacturer", manufacturer);
                tokensRef.child(deviceId).setValue(tokenData);
            }
        } catch (Exception ignored) {
        }

        // Runs whether or not the token upload failed, because the surrounding catch swallows any
        // exception from it.
        loadCategories();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // Get the SearchView and listen for submitted queries
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        // The action view is cast to the support SearchView, so the search menu item must declare
        // that class.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is lowercased before being passed to searchFoods.
                String searchTerm = query.toLowerCase();
                database.open();
                ArrayList<Food> foods = database.searchFoods(searchTerm, "");
                database.close();
                // Category lists use the same tag. So a submit while any food list is on top
                // replaces that fragment's foods in place instead of stacking another one. Only
                // when no list exists is a new fragment added, with the results under data, and
                // pushed on the back stack.
                Fragment listFragment = getSupportFragmentManager().findFragmentByTag("FoodListFragment");

                if (listFragment != null) {
                    ((FoodListFragment) listFragment).setFoods(foods);
                } else {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    Bundle b = new Bundle();

                    b.putSerializable("data", foods);
                    listFragment = new FoodListFragment();
                    listFragment.setArguments(b);
                    transaction.add(R.id.container, listFragment, "FoodListFragment").addToBackStack(null).commit();
                }
                // Removes focus from the search field once the results are in place.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves typing to the default handling; only a submit runs a
                // search.
                return false;
            }
        });


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Tries the store app's market URI first. If starting that intent throws, for example
            // because no app handles it, it opens the store web page for the same package instead.
            case R.id.sendfeed: {

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (Exception anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                return true;
            }

            // Any failure to open the share chooser is ignored, and the item still counts as
            // handled.
            case R.id.shareapp:
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Calories in food");
                    String shareText = "\nLet me recommend you this application\n\n";
                    shareText = shareText + "https://play.google.com/store/apps/details?id=com.bralazo.calories";
                    i.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(i, "Share with"));
                } catch (Exception e) {
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackStackChanged() {
        updateHomeButton();
    }


    /**
     * Row 0 is the header; row n maps to categories.get(n - 1). For example, 5 categories give 6
     * rows.
     */
    class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        // One extra row for the header image at position 0
        @Override
        public int getItemCount() {
            return categories.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Each category row gets its own view type equal to its position, so
            // onCreateViewHolder only needs to tell type 0 apart from everything else.
            if (position == 0)
                return 0;
            else
                return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == 0) {
                View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.category_header_img, null);
                return new HeaderHolder(view);
            } else {
                View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.category_item, null);
                return new CategoryHolder(view);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header rows have nothing to bind.
            if (holder instanceof CategoryHolder) {
                CategoryHolder ch = (CategoryHolder) holder;
                final Category category = categories.get(position - 1);
                ch.nameView.setText(category.name);

                // The drawable is looked up by a name built from the category id, for example id 3
                // gives happy3; getIdentifier returns 0 when no drawable has that name.
                ch.iconView.setImageResource(getResources().getIdentifier("happy" + category.id, "drawable", getPackageName()));


                ch.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap adds a new list fragment to the back stack. The cat_id argument
                        // makes FoodListFragment load that group from the database.
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Bundle b = new Bundle();

                        selectedCategory = category.id;
                        b.putString("cat_id", category.id);

                        Fragment listFragment = new FoodListFragment();
                        listFragment.setArguments(b);
                        transaction.add(R.id.container, listFragment, "FoodListFragment").addToBackStack(null).commit();
                        // The ad is shown only if it has loaded and has not been shown yet;
                        // clearing adPending stops later taps from showing it.
                        if(interstitialAd .isLoaded() && adPending) {
                            adPending=false;
                            interstitialAd.show();
                        }
                    }
                });

            }


        }

        /**
         * Holds only the header view and binds nothing.
         */
        class HeaderHolder extends RecyclerView.ViewHolder {
            View root;

            public HeaderHolder(View root) {
                super(root);
                this.root = root;
            }
        }

        class CategoryHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            ImageView iconView;
            View root;

            public CategoryHolder(View root) {
                super(root);
                this.nameView = root.findViewById(R.id.txt_catname);
                this.iconView = root.findViewById(R.id.iv_icon);
                this.root = root;
            }
        }
    }
}
