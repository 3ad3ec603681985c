package com.brivetor.colobo.live.vod;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * verticalScrollEnabled starts false and is never assigned, so the override below always returns
 * false.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * This returns super's result only while verticalScrollEnabled is true, which never happens
     * here.
     */
    @Override
    public boolean a() {
        return super.a() && verticalScrollEnabled;
    }

    /**
     * Only IndexOutOfBoundsException from super is caught and printed; any other exception still
     * propagates.
     */
    @Override
    public void e(RecyclerView.t recycler, RecyclerView.x state)  {
        try{
            super.e(recycler,state);
        }catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * When super finds no view and the direction is FOCUS_RIGHT, d(0) is returned; otherwise a
     * second super call's result is returned.
     */
    @Override
    public View a(View focused, int focusDirection, RecyclerView.t recycler, RecyclerView.x state) {
        View view = super.a(focused, focusDirection, recycler, state);
        if(view!=null){
            view.requestFocus();
        }else {
            if(focusDirection == View.FOCUS_RIGHT){
                return d(0);
            }
        }
        return super.a(focused, focusDirection, recycler, state);
    }

    private boolean verticalScrollEnabled = false;
}
