package com.brivetor.colobo.live;

import android.app.Application;
import android.content.Context;

import com.tv.core.main.AppManager;

/**
 * The application: starts the core (AppManager, which sets up ApiManager and the caches) once per
 * process, hands it the app's view factory, and keeps the application context for code that has no other.
 */
public class App extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        AppManager.getInstance().init(this);
        AppManager.getInstance().setView(new LiveViewFactory());
    }
}
