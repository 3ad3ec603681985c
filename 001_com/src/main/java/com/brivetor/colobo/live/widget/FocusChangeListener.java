package com.brivetor.colobo.live.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told by a list adapter when one of its items gains or loses focus.
 */
public interface FocusChangeListener {
    void onFocusChanged(View view, RecyclerView.ViewHolder holder, int position, boolean hasFocus);
}
