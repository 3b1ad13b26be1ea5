/*
 * Opens the shared FoodDatabase instance before each test and closes it after, then checks how
 * searchFoods(text, group) filters and how numbers come out as text.
 */
package com.bralazo.calories.utils;

import static org.junit.Assert.assertEquals;

import com.bralazo.calories.model.Food;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FoodDatabaseTest {
    private FoodDatabase database;

    @Before
    public void open() {
        database = FoodDatabase.getInstance(RuntimeEnvironment.getApplication());
        database.open();
    }

    @After
    public void close() {
        database.close();
    }

    @Test
    public void searchKeepsToTheGroupGivenAndOtherwiseSpansAll() {
        // Group "2" keeps to the fruits, whose ndbNumber starts with "09"; an empty group spans
        // all 12 raw foods, and group "9" matches none.
        ArrayList<Food> fruits = database.searchFoods("raw", "2");
        assertEquals(4, fruits.size());
        for (Food food : fruits) {
            assertEquals(food.ndbNumber, "09", food.ndbNumber.substring(0, 2));
        }
        assertEquals(12, database.searchFoods("raw", "").size());
        assertEquals(0, database.searchFoods("raw", "9").size());
    }

    @Test
    public void decimalCommasBecomeDots() {
        // Salmon's values come back with dots, and a zero carbohydrate is plain "0".
        Food salmon = database.searchFoods("salmon", "").get(0);
        assertEquals("208", salmon.energy);
        assertEquals("20.42", salmon.protein);
        assertEquals("13.42", salmon.fat);
        assertEquals("0", salmon.carbohydrate);
    }
}
