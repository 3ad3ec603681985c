package com.brivetor.colobo.live.settings;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.colobo.live.adapter.SetParentAdapter;
import com.tv.core.view.ISettingsView;

/** The settings list at the right of the screen, its rows from SetParentAdapter. */
public class SetPopupWindowView extends ISettingsView {
    private final SetParentAdapter adapter;
    private OnSettingClickListener listener;

    public SetPopupWindowView(Context context) {
        super(context);
        RecyclerView list = new RecyclerView(context);
        list.setBackgroundColor(Color.argb(220, 20, 28, 44));
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SetParentAdapter(context, -1, 0);
        adapter.setOnItemClickListener((holder, view, position) -> {
            if (listener != null) {
                listener.onSettingClick(position);
            }
        });
        list.setAdapter(adapter);
        addView(list, new LayoutParams(420, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    @Override
    public void setStreams(int currentIndex, int total) {
        adapter.populateItems(currentIndex, total);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setOnSettingClickListener(OnSettingClickListener listener) {
        this.listener = listener;
    }
}
