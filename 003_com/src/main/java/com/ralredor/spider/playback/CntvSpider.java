package com.ralredor.spider.playback;

import android.content.Context;

import com.resolver.CntvResolver;

public class CntvSpider extends BaseSpider {
    public static final String CNTV_PREFIX = "p2p://cntv_";
    public static Context appContext;

    @Override
    public String crawl(Context context, String cntv) {
        String url = "";

        try {
            appContext = context;
            String sid = cntv.split("_")[1];
            url = CntvResolver.getInstance().resolve(sid);
        } catch (Exception e) {
            url = "";
        }

        return url;
    }
}
