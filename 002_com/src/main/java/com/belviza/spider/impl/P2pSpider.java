package com.belviza.spider.impl;

import android.content.Context;

import com.belviza.spider.Crawler;
import com.ralredor.p2p.P2PManager;

/** chinap2p://, p2p:// and letv:// links go to the P2P service. */
public class P2pSpider implements Crawler {
    @Override
    public String crawl(Context context, String link) {
        return P2PManager.getInstance().crawl(link);
    }
}
