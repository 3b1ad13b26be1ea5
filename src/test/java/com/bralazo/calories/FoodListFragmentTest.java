/*
 * Robolectric tests of the food list opened on category row 2, the fruits whose values the class
 * comment gives. A column is picked by one index into three parallel id arrays, its header is
 * clicked and the names are read back through Screens. Each assertion also checks the order left
 * by the tap before it, so the steps must run in the order written. The arrow's drawable resource
 * shows which way a column is sorted.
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
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.bralazo.calories.fragment.FoodListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Fruits: Apples 52 kcal, 0.26 protein, 0.17 fat, 13.81 carbs; Bananas 89, 1.09, 0.33, 22.84;
 * Oranges 47, 0.94, 0.12, 11.75; Strawberries 32, 0.67, 0.30, 7.68. */
@RunWith(RobolectricTestRunner.class)
public class FoodListFragmentTest {
    /**
     * Index 0 is name, 1 calories, 2 protein, 3 fat and 4 carbs in all three arrays.
     */
    private static final int[] HEADERS = {R.id.rel_name, R.id.rel_cal, R.id.rel_pro, R.id.rel_fat, R.id.rel_carb};
    private static final int[] ARROWS = {R.id.img_name, R.id.img_cal, R.id.img_pro, R.id.img_fat, R.id.img_carb};
    private static final int[] LINES = {R.id.view_name, R.id.view_cal, R.id.view_pro, R.id.view_fat, R.id.view_carb};

    private MainActivity activity;

    @Before
    public void openFruits() {
        activity = start();
        // Row 0 of the category list is a header image, so row 2 is the second category.
        tapCategory(activity, 2);
    }

    private View view() {
        return foodList(activity).getView();
    }

    /**
     * No idle() runs between the click and the read, so the new order must reach the adapter
     * within the click itself.
     */
    private List<String> tap(int column) {
        view().findViewById(HEADERS[column]).performClick();
        return foodNames(activity);
    }

    /** Only this column's arrow and underline show, and the arrow is the given icon. */
    private void assertMarked(int column, int icon) {
        for (int i = 0; i < HEADERS.length; i++) {
            // Unmarked columns must be INVISIBLE, not GONE, for these checks to pass.
            int visibility = i == column ? View.VISIBLE : View.INVISIBLE;
            assertEquals(visibility, view().findViewById(ARROWS[i]).getVisibility());
            assertEquals(visibility, view().findViewById(LINES[i]).getVisibility());
        }
        ImageView arrow = view().findViewById(ARROWS[column]);
        assertEquals(icon, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    /** Taps the column's header, then checks the order shown and the column's arrow. */
    private void assertTapSorts(int column, int icon, String... names) {
        assertEquals(Arrays.asList(names), tap(column));
        assertMarked(column, icon);
    }

    @Test
    public void tappingAHeaderSortsByItAndTappingItAgainReverses() {
        // Calories ascend on the first tap (32, 47, 52, 89) under downicon, and the second tap
        // reverses them under upicon.
        assertTapSorts(1, R.drawable.downicon, "Strawberries, raw", "Oranges, raw, all commercial varieties",
                "Apples, raw, with skin", "Bananas, raw");
        assertTapSorts(1, R.drawable.upicon, "Bananas, raw", "Apples, raw, with skin",
                "Oranges, raw, all commercial varieties", "Strawberries, raw");

        // A search shows its results A-Z, so the next tap on the name header reverses them.
        Screens.searchView(activity.getWindow().getDecorView()).setQuery("fish", true);
        // Lets the search's posted work finish before the list is read.
        idle();
        assertTapSorts(0, R.drawable.upicon, "Fish, tuna, light, canned in water, drained solids",
                "Fish, salmon, Atlantic, farmed, raw", "Fish, cod, Atlantic, raw");
    }

    @Test
    public void eachColumnStartsInItsOwnOrderWithItsArrow() {
        // Before any tap the name column is already marked with downicon, so its first tap gives Z
        // to A.
        assertMarked(0, R.drawable.downicon);
        assertTapSorts(0, R.drawable.upicon, "Strawberries, raw", "Oranges, raw, all commercial varieties",
                "Bananas, raw", "Apples, raw, with skin");

        tap(1);
        // Switching starts from the new column's default order.
        assertTapSorts(2, R.drawable.upicon, "Bananas, raw", "Oranges, raw, all commercial varieties",
                "Strawberries, raw", "Apples, raw, with skin");
        // Protein first sorts descending (1.09, 0.94, 0.67, 0.26) under upicon, and this second
        // tap makes it ascending. Fat and carbs below also start descending, while name and
        // calories start ascending.
        assertTapSorts(2, R.drawable.downicon, "Apples, raw, with skin", "Strawberries, raw",
                "Oranges, raw, all commercial varieties", "Bananas, raw");
        assertTapSorts(3, R.drawable.upicon, "Bananas, raw", "Strawberries, raw",
                "Apples, raw, with skin", "Oranges, raw, all commercial varieties");
        assertTapSorts(4, R.drawable.upicon, "Bananas, raw", "Apples, raw, with skin",
                "Oranges, raw, all commercial varieties", "Strawberries, raw");
        assertTapSorts(0, R.drawable.downicon, "Apples, raw, with skin", "Bananas, raw",
                "Oranges, raw, all commercial varieties", "Strawberries, raw");
    }

    @Test
    public void aRowShowsNutrientsWithTwoDecimalsAndKcalAsStored() {
        View apples = row(view().findViewById(R.id.rec_food), 0);
        assertEquals("0.26 g.", text(apples, R.id.txt_proteins));
        assertEquals("0.17 g.", text(apples, R.id.txt_fat));
        assertEquals("13.81 g.", text(apples, R.id.txt_carb));
        // Calories show the stored text as is, while the gram values get two decimals and " g.".
        assertEquals("52", text(apples, R.id.txt_kcal));

        FoodListFragment fragment = (FoodListFragment) foodList(activity);
        // formatValue pads to two decimals, so "4.2" becomes "4.20", and it gives "0" for empty or
        // non-numeric text.
        assertEquals("4.20", fragment.formatValue("4.2"));
        assertEquals("0", fragment.formatValue(""));
        assertEquals("0", fragment.formatValue("n/a"));
    }
}
