/*
 * Reads categories and foods from the bundled food database through one shared helper. Callers get
 * the shared object from getInstance, must call open before any query, since every query uses the
 * database field that open sets, and should call close when done. The food queries all select the
 * same six columns in the same order, so each hands its cursor to parseFoods, which turns the rows
 * into Food objects and closes the cursor.
 */
package com.bralazo.calories.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bralazo.calories.model.Category;
import com.bralazo.calories.model.Food;

import java.util.ArrayList;

public class FoodDatabase {
    /**
     * Shared object handed out by getInstance; it is created on the first call and kept
     * afterwards, so contexts passed on later calls are ignored.
     */
    private static FoodDatabase instance;
    private SQLiteOpenHelper dbHelper;
    private SQLiteDatabase database;

    public FoodDatabase(Context context){
        dbHelper = new FoodDbHelper(context);
    }

    public static FoodDatabase getInstance(Context context){
        if (instance == null){
            instance = new FoodDatabase(context);
        }
        return instance;
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    public ArrayList<Category> getCategories() {
        ArrayList<Category> categories = new ArrayList<>();

        String query = "SELECT * FROM " + "Category";
        Cursor cursor = database.rawQuery(query, null);

        // Category columns are read by position: column 0 as id and column 1 as name.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            Category category = new Category();
            category.id = cursor.getString(0);
            category.name = cursor.getString(1);
            categories.add(category);
            cursor.moveToNext();
        }
        cursor.close();

        return categories;
    }

    public ArrayList<Food> parseFoods(Cursor cursor) {
        ArrayList<Food> foods = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            Food food = new Food();
            // Positions follow the SELECT order Long_Desc, NDB_No, Energ, Protein, Lipid_Tot,
            // Carbohydrt, so Lipid_Tot at 4 is fat and Protein at 3 is protein; decimal commas
            // become dots, e.g. "12,5" becomes "12.5".
            food.description = cursor.getString(0);
            food.ndbNumber = cursor.getString(1);
            food.energy = cursor.getString(2).replace(",", ".");
            food.fat = cursor.getString(4).replace(",", ".");
            food.protein = cursor.getString(3).replace(",", ".");
            food.carbohydrate = cursor.getString(5).replace(",", ".");
            foods.add(food);
            cursor.moveToNext();
        }
        cursor.close();

        return foods;
    }

    public ArrayList<Food> getFoodsByGroup(String groupCode){
        String query = "SELECT Long_Desc,NDB_No,Energ,Protein,Lipid_Tot,Carbohydrt FROM " + "FoodDetail WHERE FdGrp_Cd = ?";
        Cursor cursor = database.rawQuery(query, new String[] {groupCode});

        return parseFoods(cursor);
    }

    public ArrayList<Food> searchFoods(String key, String groupCode){

        String query;
        Cursor cursor;

        // An empty group code searches every group; the key is wrapped, e.g. "apple" becomes
        // "%apple%", so it matches anywhere in the description.
        if (groupCode.equals("")){
            query = "SELECT Long_Desc,NDB_No,Energ,Protein,Lipid_Tot,Carbohydrt FROM "
                    + "FoodDetail WHERE Long_Desc LIKE ?";
            cursor = database.rawQuery(query, new String[] {"%" + key + "%"});
        } else {
            query = "SELECT Long_Desc,NDB_No,Energ,Protein,Lipid_Tot,Carbohydrt FROM "
                    + "FoodDetail WHERE FdGrp_Cd = ? AND Long_Desc LIKE ?";
            cursor = database.rawQuery(query, new String[] {groupCode, "%" + key + "%"});
        }

        return parseFoods(cursor);
    }
}
