package com.belviza.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpiderAgentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Links resolved by scheme through SpiderMatcher and SpiderAgent.crawl against the resolver host. */
    @Test
    public void resolvesLinksBySchemeThroughTheResolverHost() throws Exception {
        try (ResolverHost host = new ResolverHost()) {
            host.answer("/resolve/gdtv/x", "http://127.0.0.1:1/gd/x.m3u8\n")
                    .answer("/resolve/jiaxing/7", "http://127.0.0.1:1/jx/7.m3u8")
                    .answer("/resolve/migu3/y", "{\"url\":\"http://127.0.0.1:1/mg/y.m3u8?a=1\",\"headers\":{\"Referer\":\"r\"}}")
                    .answer("/resolve/migu4/bad", "{\"url\":\"none\",\"headers\":{}}");

            assertEquals("http://127.0.0.1:1/gd/x.m3u8", SpiderAgent.crawl(context, " gdtv://x"));
            assertEquals("http://127.0.0.1:1/jx/7.m3u8", SpiderAgent.crawl(context, "jiaxing://7"));
            JSONObject channel = new JSONObject(SpiderAgent.crawl(context, "migu3://y"));
            assertEquals("http://127.0.0.1:1/mg/y.m3u8?a=1", channel.getString("url"));
            assertEquals("r", channel.getJSONObject("headers").getString("Referer"));

            // unknown and plain links pass through; an empty link and a link the host has no answer for give ""
            assertEquals("foo://z", SpiderAgent.crawl(context, "foo://z"));
            assertEquals("https://a.example/b.m3u8", SpiderAgent.crawl(context, "https://a.example/b.m3u8"));
            assertEquals("", SpiderAgent.crawl(context, ""));
            assertEquals("", SpiderAgent.crawl(context, "gdtv://none"));
            // a ChannelSpider answer without a play URL is blanked
            assertEquals("", SpiderAgent.crawl(context, "migu4://bad"));
        }
    }

    /** Timeshift and playback links of a migu spider get the time appended to the resolved URL. */
    @Test
    public void timeshiftAndPlaybackLinksCarryTheirTime() throws Exception {
        try (ResolverHost host = new ResolverHost()) {
            host.answer("/resolve/migu3/y", "{\"url\":\"http://127.0.0.1:1/mg/y.m3u8?a=1\",\"headers\":{}}");

            String shifted = new JSONObject(SpiderAgent.crawl(context, "migu3://y&timeshift=-1600000000")).getString("url");
            assertEquals("http://127.0.0.1:1/mg/y.m3u8?a=1&playseek=" + SpiderUtils.formatDate(1600000000000L), shifted);

            String playback = new JSONObject(SpiderAgent.crawl(context, "migu3://y&dsjstart=1600000000000&dsjend=1600003600000&")).getString("url");
            assertTrue(playback, playback.endsWith("&playbackbegin=" + SpiderUtils.formatDate(1600000000000L)
                    + "&playbackend=" + SpiderUtils.formatDate(1600003600000L)));

            // a plain play URL from the resolver carries the time too
            host.answer("/resolve/migu3/p", "http://127.0.0.1:1/mg/p.m3u8?a=1");
            assertEquals("http://127.0.0.1:1/mg/p.m3u8?a=1&playseek=" + SpiderUtils.formatDate(1600000000000L),
                    SpiderAgent.crawl(context, "migu3://p&timeshift=-1600000000"));
            assertEquals("http://127.0.0.1:1/mg/p.m3u8?a=1&playbackbegin=" + SpiderUtils.formatDate(1600000000000L)
                    + "&playbackend=" + SpiderUtils.formatDate(1600003600000L),
                    SpiderAgent.crawl(context, "migu3://p&dsjstart=1600000000000&dsjend=1600003600000&"));
        }
    }

    /** The programme guide through SpiderAgent.getEpg*. */
    @Test
    public void epgComesFromTheResolverHost() throws Exception {
        try (ResolverHost host = new ResolverHost()) {
            host.answer("/resolve/epg/cctv1", "[{\"t\":\"News\"},{\"t\":\"Film\"}]")
                    .answer("/resolve/epgtoday/cctv1", "[{\"t\":\"News\"}]");

            assertEquals("[{\"t\":\"News\"},{\"t\":\"Film\"}]", SpiderAgent.getEpgAll("cctv1", "CCTV-1", true));
            assertEquals("[{\"t\":\"News\"},{\"t\":\"Film\"}]", SpiderAgent.getEpgContent("cctv1", "CCTV-1", true));
            assertEquals("[{\"t\":\"News\"}]", SpiderAgent.getEpgToday("cctv1", "CCTV-1", true));
            assertEquals("", SpiderAgent.getEpgAll("cctv9", "CCTV-9", true));
        }
    }
}
