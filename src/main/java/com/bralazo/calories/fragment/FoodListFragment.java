/*
 * Shows a list of foods with protein, fat, carbohydrate and calorie values per 100 g, and lets the
 * user sort it by tapping one of five column headers. The list comes from the arguments: either
 * loaded from FoodDatabase for a cat_id, or taken ready-made from data as search results.
 * MainActivity can swap the list later through setFoods. Each sort method sorts the shared foods
 * list in place, then calls updateSortIndicators to show that column's arrow and refresh the
 * adapter, then flips ascending so a repeat tap reverses the order. onClick resets ascending when
 * the user picks a different column and records the column in sortMode.
 */
package com.bralazo.calories.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralazo.calories.R;
import com.bralazo.calories.model.Food;
import com.bralazo.calories.utils.FoodDatabase;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FoodListFragment extends Fragment implements View.OnClickListener {
    RecyclerView foodList;
    ArrayList<Food> foods;
    FoodAdapter adapter;
    /**
     * Header cells that act as sort buttons; the fragment itself handles their clicks in onClick.
     */
    RelativeLayout nameSort, proSort, fatSort, carbSort, calSort;
    ImageView nameArrow, calArrow, fatArrow, carbArrow, proArrow;
    View calIndicator, fatIndicator, carbIndicator, proIndicator, nameIndicator;
    /**
     * Formats the macro values with two decimals through formatValue; calories are shown without
     * it.
     */
    DecimalFormat format = new DecimalFormat("0.00");
    /**
     * Direction for the next sort; it is flipped after every sort.
     */
    boolean ascending = true;
    /**
     * Column last sorted: 0 name, 1 calories, 2 protein, 3 fat, 4 carbs, matching the ids passed
     * to updateSortIndicators.
     */
    int sortMode = 0;

    /**
     * Uses plain String compareTo, so case matters: for example, Zucchini sorts before apple.
     */
    private void sortByName() {

        Collections.sort(foods, new Comparator<Food>() {
            public int compare(Food obj1, Food obj2) {
                if (ascending)
                    return obj1.getName().compareTo(obj2.getName());
                else
                    return obj2.getName().compareTo(obj1.getName());

            }
        });

        // The arrow is chosen before the flip, so it matches the direction just applied.
        updateSortIndicators(0);
        // The next tap on the same column reverses the order
        ascending = !ascending;

    }

    private void sortByCalories() {

        // Calories are parsed from strings on every comparison. With ascending true the smallest
        // value comes first, and a value that is not a number makes Float.valueOf throw out of the
        // sort.
        Collections.sort(foods, new Comparator<Food>() {
            public int compare(Food obj1, Food obj2) {
                if (Float.valueOf(obj1.getCalories()) - Float.valueOf(obj2.getCalories()) > 0)
                    return ascending ? 1 : -1;
                else if (Float.valueOf(obj1.getCalories()) - Float.valueOf(obj2.getCalories()) == 0)
                    return 0;
                else
                    return ascending ? -1 : 1;

            }
        });

        updateSortIndicators(1);
        ascending = !ascending;
    }


    private void sortByProtein() {

        // Unlike calories, ascending true puts the largest protein first, for example 20 g before
        // 5 g.
        Collections.sort(foods, new Comparator<Food>() {
            public int compare(Food obj1, Food obj2) {
                if (Float.valueOf(obj1.getProteins()) - Float.valueOf(obj2.getProteins()) > 0)
                    return ascending ? -1 : 1;
                else if (Float.valueOf(obj1.getProteins()) - Float.valueOf(obj2.getProteins()) == 0)
                    return 0;
                else
                    return ascending ? 1 : -1;
            }
        });

        updateSortIndicators(2);
        ascending = !ascending;
    }

    private void sortByFat() {

        // Same rule as sortByProtein: ascending true puts the highest fat first.
        Collections.sort(foods, new Comparator<Food>() {
            public int compare(Food obj1, Food obj2) {
                if (Float.valueOf(obj1.getFat()) - Float.valueOf(obj2.getFat()) > 0)
                    return ascending ? -1 : 1;
                else if (Float.valueOf(obj1.getFat()) - Float.valueOf(obj2.getFat()) == 0)
                    return 0;
                else
                    return ascending ? 1 : -1;
            }
        });

        updateSortIndicators(3);
        ascending = !ascending;

    }

    private void sortByCarbs() {

        // Same rule as sortByProtein: ascending true puts the highest carbohydrate value first.
        Collections.sort(foods, new Comparator<Food>() {
            public int compare(Food obj1, Food obj2) {
                if (Float.valueOf(obj1.getCarbs()) - Float.valueOf(obj2.getCarbs()) > 0)
                    return ascending ? -1 : 1;
                else if (Float.valueOf(obj1.getCarbs()) - Float.valueOf(obj2.getCarbs()) == 0)
                    return 0;
                else
                    return ascending ? 1 : -1;
            }
        });

        updateSortIndicators(4);
        ascending = !ascending;

    }


    private void setClickListeners() {
        nameSort.setOnClickListener(this);
        calSort.setOnClickListener(this);
        carbSort.setOnClickListener(this);
        proSort.setOnClickListener(this);
        fatSort.setOnClickListener(this);
    }

    /**
     * Expects foods to be set already, because the adapter reads it and the initial sortByName
     * sorts it.
     */
    private void bindViews(View view) {
        foodList = view.findViewById(R.id.rec_food);
        foodList.setLayoutManager(new LinearLayoutManager(getActivity()));
        foodList.setHasFixedSize(true);
        adapter = new FoodAdapter();
        foodList.setAdapter(adapter);
        nameSort = view.findViewById(R.id.rel_name);
        calSort = view.findViewById(R.id.rel_cal);
        carbSort = view.findViewById(R.id.rel_carb);
        proSort = view.findViewById(R.id.rel_pro);
        fatSort = view.findViewById(R.id.rel_fat);

        fatArrow = view.findViewById(R.id.img_fat);
        calArrow = view.findViewById(R.id.img_cal);
        carbArrow = view.findViewById(R.id.img_carb);
        nameArrow = view.findViewById(R.id.img_name);
        proArrow = view.findViewById(R.id.img_pro);

        calIndicator = view.findViewById(R.id.view_cal);
        carbIndicator = view.findViewById(R.id.view_carb);
        fatIndicator = view.findViewById(R.id.view_fat);
        nameIndicator = view.findViewById(R.id.view_name);
        proIndicator = view.findViewById(R.id.view_pro);

        // The initial sort runs with ascending true and leaves ascending false with sortMode 0. So
        // a first tap on the name header keeps false and gives Z to A.
        sortByName();
    }

    /**
     * Hides every arrow and indicator, then shows the pair for id. The icon reflects ascending
     * before the flip: downicon marks smallest-first and upicon marks largest-first in all five
     * columns.
     */
    private void updateSortIndicators(int id) {
        fatArrow.setVisibility(View.INVISIBLE);
        calArrow.setVisibility(View.INVISIBLE);
        carbArrow.setVisibility(View.INVISIBLE);
        nameArrow.setVisibility(View.INVISIBLE);
        proArrow.setVisibility(View.INVISIBLE);

        calIndicator.setVisibility(View.INVISIBLE);
        carbIndicator.setVisibility(View.INVISIBLE);
        fatIndicator.setVisibility(View.INVISIBLE);
        nameIndicator.setVisibility(View.INVISIBLE);
        proIndicator.setVisibility(View.INVISIBLE);


        switch (id) {
            case 0: {
                nameArrow.setVisibility(View.VISIBLE);
                nameIndicator.setVisibility(View.VISIBLE);
                if (ascending)
                    nameArrow.setImageResource(R.drawable.downicon);
                else
                    nameArrow.setImageResource(R.drawable.upicon);
                break;
            }
            case 1: {
                calArrow.setVisibility(View.VISIBLE);
                calIndicator.setVisibility(View.VISIBLE);
                if (ascending)
                    calArrow.setImageResource(R.drawable.downicon);
                else
                    calArrow.setImageResource(R.drawable.upicon);
                break;
            }
            case 2: {
                proArrow.setVisibility(View.VISIBLE);
                proIndicator.setVisibility(View.VISIBLE);
                if (ascending)
                    proArrow.setImageResource(R.drawable.upicon);
                else
                    proArrow.setImageResource(R.drawable.downicon);
                break;
            }
            case 3: {
                fatArrow.setVisibility(View.VISIBLE);
                fatIndicator.setVisibility(View.VISIBLE);
                if (ascending)
                    fatArrow.setImageResource(R.drawable.upicon);
                else
                    fatArrow.setImageResource(R.drawable.downicon);
                break;
            }
            case 4: {
                carbArrow.setVisibility(View.VISIBLE);
                carbIndicator.setVisibility(View.VISIBLE);
                if (ascending)
                    carbArrow.setImageResource(R.drawable.upicon);
                else
                    carbArrow.setImageResource(R.drawable.downicon);
                break;
            }
        }

        // The sort rearranged foods in place, so every row is rebound and the list returns to the
        // top.
        adapter.notifyDataSetChanged();
        foodList.scrollToPosition(0);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container passed in is not used for layout parameters.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.food_list, null);
        Bundle b = getArguments();

        format.setMaximumFractionDigits(2);
        // Either a category id to load from the database or a ready list of search results
        if (b != null) {
            // cat_id takes precedence over data. A category list is read fresh from the database
            // each time the view is created.
            String categoryId = b.getString("cat_id");
            if (categoryId != null) {
                FoodDatabase database = FoodDatabase.getInstance(getActivity());
                database.open();
                foods = database.getFoodsByGroup(categoryId);
                database.close();
            } else {
                foods = (ArrayList<Food>) b.getSerializable("data");
            }
        }
        bindViews(view);
        setClickListeners();
        return view;
    }

    /**
     * Called by MainActivity for a new search while this fragment is shown. It needs foodList, so
     * the view must already exist. The arguments take the new list, so a recreated fragment shows
     * it; the previous list object is emptied before being replaced.
     */
    public void setFoods(ArrayList<Food> foods) {
        getArguments().putSerializable("data", foods);
        this.foods.clear();
        this.foods = foods;
        // Attaching a fresh adapter drops the old holders before the new list is sorted and shown.
        foodList.setAdapter(null);
        adapter = new FoodAdapter();
        foodList.setAdapter(adapter);
        // Gives the same state as a newly created view: after sortByName, ascending is false and
        // sortMode is 0.
        ascending = true;
        sortMode = 0;
        sortByName();
    }

    /**
     * An empty value gives 0, and so does a null or unparsable one, because the exception is
     * caught. For example, 1.5 gives 1.50 and abc gives 0.
     */
    public String formatValue(String val) {
        try {
            if (val.isEmpty()) {
                return "0";
            } else {
                return format.format(Float.parseFloat(val));
            }
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public void onClick(View view) {
        // Switching to another column always starts with that column's default order
        switch (view.getId()) {
            case R.id.rel_name: {
                // For example, after a protein sort (sortMode 2), a tap on name resets ascending
                // to true and gives A to Z. A second tap keeps the flipped false and gives Z to A.
                if (sortMode != 0) ascending = true;
                sortByName();
                sortMode = 0;
                break;
            }
            case R.id.rel_cal: {
                if (sortMode != 1) ascending = true;
                sortByCalories();
                sortMode = 1;
                break;
            }
            case R.id.rel_fat: {
                if (sortMode != 3) ascending = true;
                sortByFat();
                sortMode = 3;
                break;
            }
            case R.id.rel_pro: {
                if (sortMode != 2) ascending = true;
                sortByProtein();
                sortMode = 2;
                break;
            }
            case R.id.rel_carb: {
                if (sortMode != 4) ascending = true;
                sortByCarbs();
                sortMode = 4;
                break;
            }
        }
    }


    class FoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Reads the current foods field, so replacements from setFoods and in-place sorts are
            // what the list shows.
            return foods.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.food_list_item, null);
            return new FoodHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FoodHolder) {
                FoodHolder fh = (FoodHolder) holder;
                Food food = foods.get(position);
                // Every row is labelled per 100 g; calories are shown as stored, without
                // formatValue.
                fh.nameView.setText(food.getName() + " (100 g.)");
                fh.proteinView.setText(formatValue(food.getProteins()) + " g.");
                fh.fatView.setText(formatValue(food.getFat()) + " g.");
                fh.carbView.setText(formatValue(food.getCarbs()) + " g.");
                fh.kcalView.setText(food.getCalories());

            }
        }

        class FoodHolder extends RecyclerView.ViewHolder {
            TextView nameView, proteinView, fatView, carbView, kcalView;
            View root;

            public FoodHolder(View root) {
                super(root);
                this.nameView = root.findViewById(R.id.txt_item_name);
                this.proteinView = root.findViewById(R.id.txt_proteins);
                this.fatView = root.findViewById(R.id.txt_fat);
                this.carbView = root.findViewById(R.id.txt_carb);
                this.kcalView = root.findViewById(R.id.txt_kcal);

                this.root = root;
            }
        }
    }
}
