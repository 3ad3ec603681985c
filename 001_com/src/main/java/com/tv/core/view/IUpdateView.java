package com.tv.core.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The ordinary update prompt: shows a version and its notes, and reports "update now" or "later". */
public abstract class IUpdateView extends FrameLayout {

    protected OnUpdateListener updateListener;

    public IUpdateView(Context context) {
        super(context);
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        this.updateListener = listener;
    }

    public abstract void setUpdateContent(String content);

    public abstract void setUpdateVersion(String version);

    public interface OnUpdateListener {
        void onLater();

        void onUpdateNow();
    }
}
