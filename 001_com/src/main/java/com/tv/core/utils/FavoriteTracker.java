package com.tv.core.utils;

import com.tv.core.service.net.ApiManager;
import com.tv.core.service.net.HttpEngine;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/** Mirrors the local favourites on the server (channel number, favourite type). */
public class FavoriteTracker {

    public static void add(String num, String type) {
        send(ApiManager.getInstance().buildCollectAddRequest(body(num, type)));
    }

    public static void remove(String num, String type) {
        send(ApiManager.getInstance().buildLogoutRequest2(body(num, type)));
    }

    private static FormBody body(String num, String type) {
        return new FormBody.Builder().add("num", num).add("type", type).build();
    }

    private static void send(Request request) {
        HttpEngine.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.warn("favourite sync failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
