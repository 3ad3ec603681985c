/*
 * Grid layout manager that differs from GridLayoutManager in one way: an IndexOutOfBoundsException
 * thrown during child layout is caught and logged instead of propagating. Both constructors pass
 * their arguments straight to the superclass.
 */
package com.brivetor.colobo.live.vod;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentLinearGridManager extends GridLayoutManager {


    public WrapContentLinearGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WrapContentLinearGridManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)  {
        try{
            // A pass that throws stops where super left off and keeps whatever layout was done up
            // to that point.
            super.onLayoutChildren(recycler,state);
        }catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

}
