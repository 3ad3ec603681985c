package com.ralredor.spider.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The P2P resolver's service side: SpiderImpl sends each link kind to its spider. */
@RunWith(RobolectricTestRunner.class)
public class SpiderImplTest {

    @Test
    public void tvbusLinkResolvesThroughTheEngineToItsLocalHlsAddress() {
        Context context = RuntimeEnvironment.getApplication();
        String link = "p2p://tb_" + Base64.encodeToString("tvbus://abc123".getBytes(), Base64.NO_WRAP);

        String url = new SpiderImpl().crawl(context, link);

        assertEquals("http://127.0.0.1:8902/abc123.m3u8", url);
    }

    @Test
    public void cntvLinkAsksTheResolverHostForTheChannelId() throws Exception {
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.createContext("/resolve/cntv/", exchange -> {
            byte[] body = ("http://cdn.local/" + exchange.getRequestURI().getPath().substring(14) + ".m3u8")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        host.start();
        System.setProperty("resolver.host", "http://127.0.0.1:" + host.getAddress().getPort());
        try {
            assertEquals("http://cdn.local/cctv5.m3u8",
                    new SpiderImpl().crawl(RuntimeEnvironment.getApplication(), "p2p://cntv_cctv5"));
        } finally {
            System.clearProperty("resolver.host");
            host.stop(0);
        }
    }

    @Test
    public void otherLinksPassThroughOrGiveNothing() {
        Context context = RuntimeEnvironment.getApplication();
        SpiderImpl spider = new SpiderImpl();

        assertEquals("chinap2p://xyz", spider.crawl(context, "chinap2p://xyz"));
        assertNull(spider.crawl(context, "http://example.invalid/live.m3u8"));
        assertEquals("", spider.crawl(context, ""));
    }
}
