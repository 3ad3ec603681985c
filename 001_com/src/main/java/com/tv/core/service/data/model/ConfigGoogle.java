/*
 * Serializable pair of strings, name and redbill_channel, with a readable toString.
 */
package com.tv.core.service.data.model;

import java.io.Serializable;

public class ConfigGoogle implements Serializable {
    /**
     * Both fields start as empty strings, so the getters return "" rather than null unless null is
     * set explicitly.
     */
    private String name = "";
    private String redbill_channel = "";

    public String getName() {
        return name;
    }

    public String getRedbill_channel() {
        return redbill_channel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRedbill_channel(String redbill_channel) {
        this.redbill_channel = redbill_channel;
    }

    @Override
    public String toString() {
        return "ConfigGoogle{" +
                "name='" + name + '\'' +
                ", redbill_channel='" + redbill_channel + '\'' +
                '}';
    }
}
