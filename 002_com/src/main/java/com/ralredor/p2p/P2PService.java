package com.ralredor.p2p;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralredor.spider.playback.SpiderImpl;

/**
 * The P2P service that P2PManager_1 and P2PManager_2 bind. The two protocols share one descriptor
 * with other codes, so the bind intent tells them apart: P2PManager_2 always sends "restart".
 * Both are served by SpiderImpl.
 */
public class P2PService extends Service {
    private final SpiderImpl spider = new SpiderImpl();

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && intent.hasExtra("restart")) {
            return new IP2PSpider_2$Stub() {
                @Override
                public void startUp() {
                    spider.startUp(P2PService.this);
                }

                @Override
                public void setTimeout(long seconds) {
                    spider.setTimeout(seconds);
                }

                @Override
                public String crawl(String url) {
                    return spider.crawl(P2PService.this, url);
                }

                @Override
                public void stopPlay(String info) {
                    spider.stopPlay(info);
                }

                @Override
                public void shutDown() {
                    spider.shutDown();
                }
            };
        }
        return new IP2PSpider_1$Stub() {
            @Override
            public String crawl(String url) {
                return spider.crawl(P2PService.this, url);
            }

            @Override
            public void stopPlay(String info) {
                spider.stopPlay(info);
            }
        };
    }
}
