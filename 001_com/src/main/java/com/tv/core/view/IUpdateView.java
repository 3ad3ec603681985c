package com.tv.core.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The ordinary-update prompt (MainView.createUpdateView): the new version and its notes, with
 * "update now" and "later" reported to the listener.
 */
public abstract class IUpdateView extends FrameLayout {
    protected OnUpdateListener updateListener;

    public interface OnUpdateListener {
        void onUpdateNow();

        void onLater();
    }

    public IUpdateView(Context context) {
        super(context);
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        this.updateListener = listener;
    }

    public abstract void setUpdateContent(String content);

    public abstract void setUpdateVersion(String version);
}
