package com.tv.core.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, held weakly, in the order they were created.
 */
public class ActivityRegistry {
    private static final ActivityRegistry instance = new ActivityRegistry();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityRegistry getInstance() {
        return instance;
    }

    public synchronized void register(Activity activity) {
        activities.removeIf(ref -> ref.get() == null || ref.get().isDestroyed());
        activities.add(new WeakReference<>(activity));
    }
}
