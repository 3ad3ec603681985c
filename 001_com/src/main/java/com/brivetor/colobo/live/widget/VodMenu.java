package com.brivetor.colobo.live.widget;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.colobo.live.adapter.VodListAdapter;

/**
 * The VOD area's tab column (latest, screening room, all titles, my likes). Focusing or clicking
 * a tab reports it; LEFT on the column hands focus back to the categories.
 */
public class VodMenu extends BasePanel implements FocusChangeListener {
    private VerticalGridView tabList;
    private VodListAdapter adapter;
    private Listener listener;
    private int selectedTab;

    public interface Listener {
        void onTabSelected(int index);

        void onLeftEdge();
    }

    public VodMenu(BaseFramlayout host) {
        super(host);
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        tabList = new VerticalGridView(view.getContext());
        ((ViewGroup) view).addView(tabList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adapter = new VodListAdapter(view.getContext());
        adapter.setFocusChangeListener(this);
        adapter.setOnItemClickListener((holder, v, position) -> selectTab(position));
        tabList.setAdapter(adapter);
        tabList.setOnKeyInterceptListener(event -> {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                clearScroll();
                if (listener != null) {
                    listener.onLeftEdge();
                }
                return true;
            }
            return false;
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Marks the tab shown, without moving focus. */
    public void setSelectedTab(int index) {
        selectedTab = index;
        adapter.setColorPending(true);
        adapter.setSelectedPosition(index);
    }

    /** Moves focus onto the tab at position. */
    public void requestFocusAt(int position) {
        tabList.post(() -> {
            tabList.setSelectedPosition(Math.max(position, 0));
            tabList.requestFocus();
        });
    }

    private void selectTab(int position) {
        if (position != selectedTab || listener == null) {
            selectedTab = position;
        }
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }

    @Override
    public void onFocusChanged(View view, RecyclerView.ViewHolder holder, int position, boolean hasFocus) {
        if (hasFocus) {
            adapter.updateColor(holder, true, true);
            if (position != selectedTab) {
                selectTab(position);
            }
            Rect rect = KeyboardHelper.getFocusRect(tabList, view.getWidth(), view.getHeight(), position);
            if (scroller != null && rect != null && KeyboardHelper.isWithin(host, tabList, rect)) {
                scroller.show();
                scroller.scheduleUpdate(null, null, rect);
            }
        } else {
            adapter.updateColor(holder, position == selectedTab, false);
            clearScroll();
        }
    }
}
