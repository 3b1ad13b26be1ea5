/*
 * Helpers shared by the tests. start and idle drain the main looper so that posted work is done
 * before anything is asserted. row creates and binds a fresh view holder instead of reading the
 * RecyclerView's laid-out children, so any position can be read whatever the layout; tapCategory
 * and foodNames build on it. searchView walks the view tree depth first and returns the first
 * SearchView it finds, or null.
 */
package com.bralazo.calories;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** What the tests read off MainActivity's screens, as a person would see them. */
class Screens {
    static MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return activity;
    }

    static void idle() {
        // Runs the tasks now due on the main looper. Fragment transactions committed by clicks and
        // the stub ad's onAdLoaded only take effect after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row that the list's adapter binds at this position. */
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The returned view is not attached to the list, but a click on it still runs whatever
        // listener the adapter set while binding.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void tapCategory(MainActivity activity, int position) {
        row(activity.findViewById(R.id.rec_category), position).performClick();
        idle();
    }

    static Fragment foodList(MainActivity activity) {
        // Null when no fragment carries that tag, as after up or back pops the list.
        return activity.getSupportFragmentManager().findFragmentByTag("FoodListFragment");
    }

    /** The food names that the list fragment shows, in order. */
    static List<String> foodNames(MainActivity activity) {
        RecyclerView list = foodList(activity).getView().findViewById(R.id.rec_food);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Row names end in " (100 g.)", so "Bananas, raw (100 g.)" is read as "Bananas, raw".
            names.add(text(row(list, i), R.id.txt_item_name).replace(" (100 g.)", ""));
        }
        return names;
    }

    static SearchView searchView(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
