package com.tv.core.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The start screen shown over the live view while the channels load (MainView.createSplashView).
 */
public abstract class ISplashView extends FrameLayout {

    public ISplashView(Context context) {
        super(context);
    }

    /** The loading progress in percent. */
    public abstract void setProgress(int progress);

    /** Loading is over: the splash goes away and the live view shows. */
    public abstract void dismiss();
}
