/*
 * Opens the food_desc database that SQLiteAssetHelper supplies from the app assets, at version 1.
 */
package com.bralazo.calories.utils;

import android.content.Context;

public class FoodDbHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {
    public FoodDbHelper(Context context){
        super(context, "food_desc", null, 1);
    }
}
