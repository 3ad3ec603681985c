package com.tv.core.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The start-up screen over the live view: shows the loading messages until it is hidden. */
public abstract class ISplashView extends FrameLayout {

    public ISplashView(Context context) {
        super(context);
    }

    public abstract void showMessage(String message);

    public abstract void hide();
}
