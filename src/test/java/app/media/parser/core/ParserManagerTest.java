package app.media.parser.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belviza.spider.ResolverHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ParserManagerTest {

    /** The app's side: the plug-in started, a link parsed into URL and headers, the streams request signed on the app's own base. */
    @Test
    public void parsesLinksAndSignsOnTheGivenBase() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        CountDownLatch started = new CountDownLatch(1);
        try (ResolverHost host = new ResolverHost()) {
            host.answer("/resolve/migu3/7", "{\"url\":\"http://127.0.0.1:1/mg/7.m3u8\",\"headers\":{\"Referer\":\"r\"},\"seekTo\":30}");
            ParserManager.getInstance().init(Collections.singletonMap("User-Agent", "tv"));
            ParserManager.getInstance().start(activity, code -> started.countDown());
            assertTrue(started.await(10, TimeUnit.SECONDS));

            ParseResult result = ParserManager.getInstance().parse("migu3://7");
            assertEquals("http://127.0.0.1:1/mg/7.m3u8", result.getUrl());
            assertEquals("r", result.getHeaders().get("Referer"));
            assertEquals(30, result.getPosition());

            Map<String, String> params = new HashMap<>();
            params.put("channel_id", "cctv 1");
            String signed = ParserManager.getInstance().buildUrl(host.url() + "/gslb/streams", params);
            assertTrue(signed, signed.startsWith(host.url() + "/gslb/streams?region="));
            assertTrue(signed, signed.contains("&sign=") && signed.contains("&channel_id=cctv%201"));
        }
    }
}
