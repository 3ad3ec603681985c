package com.resolver;

import com.ralredor.spider.playback.BaseSpider;

/**
 * Stand-in for the CNTV stream resolver library (outside code that can't be had here).
 * resolve(sid) asks the resolver host (the "resolver.host" setting, which points at the
 * backend stand-in) for the play address of CNTV channel sid: GET {host}/resolve/cntv/{sid}.
 * It answers "" when no host is set or the host has no address for that channel.
 */
public class CntvResolver {
    private static final CntvResolver INSTANCE = new CntvResolver();

    public static CntvResolver getInstance() {
        return INSTANCE;
    }

    public String resolve(String sid) {
        String host = System.getProperty("resolver.host");
        if (host == null || host.isEmpty()) {
            return "";
        }
        return BaseSpider.doHttpGet(host + "/resolve/cntv/" + sid, null).trim();
    }
}
