package com.alibaba.wireless.security;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Alibaba security SDK's device id (a closed vendor SDK that can't be had):
 * a random UUID made on first use and kept in the prefs file "security_uuid".
 */
public class UUIDFactory {
    public static synchronized UUID getUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("security_uuid", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return UUID.fromString(uuid);
    }
}
