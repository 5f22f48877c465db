package com.meltara.callback;

import android.view.View;

/**
 * A click on an item of a NewRecyclerView, with the list, the item view and its position.
 */
public interface NewItemClickListener {
    void onItemClick(View parent, View view, int position);
}
