package com.brivetor.colobo.live.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

/**
 * A page of text rows (account information, device sharing, settings): the rows are built anew
 * each time the page shows, so they follow the stored account state.
 */
public abstract class RowListFragment extends Fragment {
    private LinearLayout list;

    /** Adds this page's rows to the emptied list. */
    protected abstract void addRows(LinearLayout list);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden)
            refresh();
    }

    /** Rebuilds the rows; nothing to do before the page has its view. */
    protected void refresh() {
        if (list == null)
            return;
        list.removeAllViews();
        addRows(list);
    }
}
