package com.tv.core.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The settings list over the video: source (i/N), decoder, picture ratio, favourite. */
public abstract class ISettingsView extends FrameLayout {

    public interface OnSettingClickListener {
        void onSettingClick(int position);
    }

    public ISettingsView(Context context) {
        super(context);
    }

    /** The playing stream's index (-1 for none) and the number of streams. */
    public abstract void setStreams(int currentIndex, int total);

    public abstract void setOnSettingClickListener(OnSettingClickListener listener);
}
