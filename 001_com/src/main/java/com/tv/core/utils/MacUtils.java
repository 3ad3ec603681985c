package com.tv.core.utils;

import android.content.Context;

import java.net.NetworkInterface;

public class MacUtils {
    /** The wired interface's MAC address, or "" when there is none. */
    public static String getEthMac() {
        return getMac("eth0");
    }

    /** The wireless interface's MAC address, or "" when there is none. */
    public static String getHwMac(Context context) {
        return getMac("wlan0");
    }

    private static String getMac(String name) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(name);
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) sb.append(':');
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** True when the device has an active network that is available. */
    public static boolean isNetworkAvailable(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }
}
