/*
 * Runs MainActivity under Robolectric and prints each category name, binding every row through the
 * adapter the same way Screens.row does.
 */
package com.bralazo.calories;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host: Robolectric creates MainActivity as Android does, and this prints the
 * rows its category list shows. The README's start command runs it; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.rec_category);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Starts at 1 because position 0 is the header image row, which has no txt_catname.
        for (int position = 1; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(row, position);
            System.out.println(((TextView) row.itemView.findViewById(R.id.txt_catname)).getText());
        }
    }
}
