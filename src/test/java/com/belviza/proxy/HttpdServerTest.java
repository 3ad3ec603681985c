package com.belviza.proxy;

import static org.junit.Assert.assertEquals;

import com.belviza.spider.ResolverHost;
import com.belviza.spider.SpiderAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpdServerTest {

    /** SpiderAgent.startService starts the proxy; its /play route serves an upstream playlist with the lines made absolute, and a range as partial content. */
    @Test
    public void playRouteRewritesThePlaylistLines() throws Exception {
        try (ResolverHost upstream = new ResolverHost()) {
            upstream.answer("/live/a.m3u8", "#EXTM3U\n#EXT-X-PROGRAM-DATE-TIME:x\n#EXTINF:10,\nseg1.ts\n#EXTINF:10,\n/abs/seg2.ts\n"
                    + "#EXTINF:10,\nhttp://127.0.0.1:1/other/seg3.ts\nsub/low.m3u8\n");
            SpiderAgent.startService(RuntimeEnvironment.getApplication(), null);
            try {
                String play = "http://127.0.0.1:" + HttpdServer.getPort() + "/play?ext=m3u8&rp1=seg3&rp2=part3&url="
                        + URLEncoder.encode(upstream.url() + "/live/a.m3u8", "UTF-8");
                String u = upstream.url();
                assertEquals("#EXTM3U\n#EXTINF:10,\n" + u + "/live/seg1.ts\n#EXTINF:10,\n" + u + "/abs/seg2.ts\n"
                        + "#EXTINF:10,\nhttp://127.0.0.1:1/other/part3.ts\n" + u + "/live/sub/low.m3u8&ext=m3u8\n", get(play));
                assertEquals("OK", get("http://127.0.0.1:" + HttpdServer.getPort() + "/unknown"));

                // a ranged request for other content passes the upstream's partial answer on as such
                upstream.answer("/live/seg1.ts", "0123456789");
                java.net.HttpURLConnection ranged = (java.net.HttpURLConnection) new URL("http://127.0.0.1:" + HttpdServer.getPort()
                        + "/play?url=" + URLEncoder.encode(u + "/live/seg1.ts", "UTF-8")).openConnection();
                ranged.setRequestProperty("Range", "bytes=4-");
                assertEquals(206, ranged.getResponseCode());
                assertEquals("bytes 4-9/10", ranged.getHeaderField("Content-Range"));
            } finally {
                SpiderAgent.stopService();
            }
        }
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
