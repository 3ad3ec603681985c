package com.tv.core.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's open screens, in the order they were created; every screen registers itself on
 * creation (BaseActivity). Screens are held weakly, so a destroyed one drops out by itself.
 */
public class ActivityRegistry {
    private static final ActivityRegistry instance = new ActivityRegistry();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityRegistry getInstance() {
        return instance;
    }

    public synchronized void register(Activity activity) {
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
        activities.add(new WeakReference<>(activity));
    }
}
