package com.ralredor.p2p;

import android.content.Context;

/** The P2P client: it binds P2PService and forwards the calls to it. */
public interface IP2PManager {
    void startUp(Context context);

    void shutDown();

    boolean isConnected();

    void setTimeout(long seconds);

    String crawl(String url);

    void stopPlay(String info);
}
