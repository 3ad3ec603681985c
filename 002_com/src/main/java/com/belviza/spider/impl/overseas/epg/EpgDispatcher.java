package com.belviza.spider.impl.overseas.epg;

import android.content.Context;

import com.belviza.spider.impl.ResolverSpider;

/**
 * The programme guide of a channel, asked of the resolver host like a link:
 * GET {host}/resolve/epg/{id} (all days), /resolve/epgtoday/{id} (today). The answer is handed on
 * as it is; "" when there is none.
 */
public class EpgDispatcher extends ResolverSpider {
    private static final EpgDispatcher INSTANCE = new EpgDispatcher();

    public static EpgDispatcher getInstance() {
        return INSTANCE;
    }

    /** Nothing to fetch ahead: the host answers each guide when it is asked. */
    public void prepareDownloadEpg(Context context) {
    }

    public String getEpgAll(Context context, String id, String name, boolean live) {
        return resolve("epg://" + id);
    }

    public String getEpg(Context context, String id, String name, boolean live) {
        return resolve("epg://" + id);
    }

    public String getEpgToday(String id, String name) {
        return resolve("epgtoday://" + id);
    }
}
