/*
 * Linear layout manager with vertical scrolling turned off and adjusted focus handling.
 * verticalScrollEnabled is assigned only at its declaration, so canScrollVertically always returns
 * false. An IndexOutOfBoundsException during child layout is caught and logged instead of
 * propagating.
 */
package com.brivetor.colobo.live.vod;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return super.canScrollVertically() && verticalScrollEnabled;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)  {
        try{
            // If super throws IndexOutOfBoundsException, it is logged and this layout pass stops
            // where super left off.
            super.onLayoutChildren(recycler,state);
        }catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * When super finds no view and the direction is FOCUS_RIGHT, getChildAt(0) is returned; otherwise
     * super's result is returned.
     */
    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        View view = super.onFocusSearchFailed(focused, focusDirection, recycler, state);
        // A view that super does find is also given focus before it is returned.
        if(view!=null){
            view.requestFocus();
        }else {
            if(focusDirection == View.FOCUS_RIGHT){
                return getChildAt(0);
            }
        }
        return view;
    }

    private boolean verticalScrollEnabled = false;
}
