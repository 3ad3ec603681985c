package com.brivetor.colobo.live.settings;

/**
 * One row of the settings menu: an id and the label shown.
 */
public class SettingItem {
    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
