package com.tv.core.view;

import android.content.Context;

/** The main screen, as AppManager holds it: builds the app's concrete view for each view the core asks for. */
public interface MainView {

    IUpdateView createUpdateView(Context context);

    IForceUpdateView createForceUpdateView(Context context);

    IDownloadView createDownloadView(Context context);

    ILiveView createLiveView(Context context);

    ISplashView createSplashView(Context context);

    IEpgMenuView createEpgMenuView(Context context);

    ISettingsView createSettingsView(Context context);
}
