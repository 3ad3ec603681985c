package com.belviza.spider;

/** A resolver described by configuration, known by its key. */
public class PluginConfig {
    private final String key;

    public PluginConfig(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
