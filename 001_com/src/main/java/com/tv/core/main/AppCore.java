package com.tv.core.main;

import com.tv.core.utils.Analytics;

/**
 * The app-wide services the screens reach: the event reporter is AppManager's analytics connection.
 */
public class AppCore {
    private static final AppCore instance = new AppCore();

    public static AppCore getInstance() {
        return instance;
    }

    public Analytics getEventReporter() {
        return AppManager.getInstance().getConnection();
    }
}
