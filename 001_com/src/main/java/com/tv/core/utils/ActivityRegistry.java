package com.tv.core.utils;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's created activities, held weakly so that a finished one is dropped.
 */
public class ActivityRegistry {
    private static final ActivityRegistry instance = new ActivityRegistry();

    private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<>());

    public static ActivityRegistry getInstance() {
        return instance;
    }

    public void register(Activity activity) {
        activities.add(activity);
    }
}
