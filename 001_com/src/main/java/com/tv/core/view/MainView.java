package com.tv.core.view;

import android.content.Context;

/**
 * The app's view factory, as AppManager holds it: the core asks it for the views it shows.
 */
public interface MainView {
    IUpdateView createUpdateView(Context context);

    ISplashView createSplashView(Context context);
}
