package com.tv.core.utils;

import com.google.gson.Gson;

public class JsonParser {
    private static final JsonParser instance = new JsonParser();
    private final Gson gson = new Gson();

    public static JsonParser getInstance() {
        return instance;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
