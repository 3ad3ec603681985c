package com.tv.core.service.data.model;

/** One entry of the settings list: its name and icons (normal and focused). */
public class SettingsBean {
    private String name;
    private int resId;
    private int focusId;

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public int getFocusId() {
        return focusId;
    }
}
