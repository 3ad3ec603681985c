/*
 * A callback for selection moving from a previous view to a RecyclerView holder at a position.
 */
package com.brivetor.colobo.live.cursor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemSelectionListener {
    boolean onItemSelected(View last, RecyclerView.ViewHolder next, int position);
}
