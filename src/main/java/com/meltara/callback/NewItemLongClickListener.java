package com.meltara.callback;

import android.view.View;

/**
 * A long click on an item of a NewRecyclerView; true consumes it.
 */
public interface NewItemLongClickListener {
    boolean onItemLongClick(View parent, View view, int position);
}
