package com.belviza.spider;

import android.content.Context;

import com.belviza.spider.impl.ResolverSpider;

import org.json.JSONObject;

/**
 * Asks the resolver host for the VOD switch (vodswitch://{package}, answered as JSON
 * {"KEY_VOD_SWITCH":bool,"KEY_VOD_INDEX":int}) and keeps it where SpiderPrefs reads it.
 */
class VodSwitchFetcher implements Runnable {
    @Override
    public void run() {
        Context context = SpiderAgent.getContext();
        try {
            JSONObject answer = new JSONObject(ResolverSpider.resolve("vodswitch://" + context.getPackageName()));
            context.getSharedPreferences("spider_prefs", Context.MODE_PRIVATE).edit()
                    .putBoolean("KEY_VOD_SWITCH", answer.optBoolean("KEY_VOD_SWITCH"))
                    .putInt("KEY_VOD_INDEX", answer.optInt("KEY_VOD_INDEX")).apply();
        } catch (Exception e) {
            SpiderUtils.log("no vod switch: " + e.getMessage());
        }
    }
}
