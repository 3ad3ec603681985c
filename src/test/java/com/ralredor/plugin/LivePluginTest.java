package com.ralredor.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belviza.spider.ResolverHost;
import com.belviza.spider.SpiderAgent;
import com.belviza.spider.SpiderUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LivePluginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearHost() throws Exception {
        PlayerHost.videoPath = null;
        PlayerHost.failure = null;
        newProcess();
        Files.write(new File(app.getFilesDir(), "streams.json").toPath(), ("[{\"id\":\"cctv1\",\"streams\":["
                + "{\"url\":\"gdtv://gone\"},{\"url\":\"migu3://cctv1\"}]},"
                + "{\"id\":\"cctv2\",\"streams\":[{\"url\":\"migu3://a\"},{\"url\":\"migu3://b\"}]}]")
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Old controller: a channel's link resolved off the main thread and played through the host. */
    @Test
    public void livePluginPlaysTheResolvedLink() throws Exception {
        try (ResolverHost host = new ResolverHost()) {
            host.answer("/resolve/gdtv/x", "http://127.0.0.1:1/gd/x.m3u8");
            LivePlugin.startUp(app, PlayerHost.class.getName());

            LivePlugin.playChannel("News", "Guangdong", "gdtv://x");

            assertEquals("http://127.0.0.1:1/gd/x.m3u8", awaitVideoPath());
        }
    }

    /** Both controllers: a resolved answer without headers plays, and so does a channel before any start mode is set. */
    @Test
    public void pluginsPlayWithoutHeadersOrStartMode() throws Exception {
        try (ResolverHost host = new ResolverHost()) {
            host.answer("/resolve/migu3/x", "{\"url\":\"http://127.0.0.1:1/mg/x.m3u8\"}");
            LivePlugin.startUp(app, PlayerHost.class.getName());
            LivePlugin.playChannel("News", "Beijing", "migu3://x");
            assertEquals("http://127.0.0.1:1/mg/x.m3u8", awaitVideoPath());

            PlayerHost.videoPath = null;
            host.answer("/resolve/migu3/cctv1", "http://127.0.0.1:1/mg/1.m3u8");
            LivePlugin_1.setTrackParams(Collections.singletonMap("channelNum", "1"));
            LivePlugin_1.startUp(app, PlayerHost.class.getName());
            LivePlugin_1.playChannel("cctv1");
            assertEquals("http://127.0.0.1:1/mg/1.m3u8", awaitVideoPath());
        }
    }

    /** New controller: a channel id's streams tried in turn; the first that resolves is played with its headers, or shifted in time. */
    @Test
    public void livePlugin1PlaysTheFirstStreamThatResolves() throws Exception {
        try (ResolverHost host = new ResolverHost()) {
            host.answer("/resolve/migu3/cctv1", "{\"url\":\"http://127.0.0.1:1/mg/1.m3u8\",\"headers\":{\"Referer\":\"r\"}}");
            LivePlugin_1.setTrackParams(Collections.singletonMap("startModel", "0"));
            LivePlugin_1.startUp(app, PlayerHost.class.getName());

            LivePlugin_1.playChannel("cctv1");

            assertEquals("http://127.0.0.1:1/mg/1.m3u8", awaitVideoPath());
            assertEquals("r", PlayerHost.headers.get("Referer"));

            // a time-shift request plays the stream shifted to its begin time
            PlayerHost.videoPath = null;
            host.answer("/resolve/migu3/a", "http://127.0.0.1:1/a.m3u8");
            LivePlugin_1.playTimeShiftChannel("cctv2", 1600000000L);
            assertEquals("http://127.0.0.1:1/a.m3u8&playseek=" + SpiderUtils.formatDate(1600000000000L), awaitVideoPath());
        }
    }

    /** New controller: a buffering stream is restarted three times in its window, then escalates to the next stream. */
    @Test
    public void livePlugin1RestartsABufferingStreamThenEscalates() throws Exception {
        try (ResolverHost host = new ResolverHost()) {
            host.answer("/resolve/migu3/a", "http://127.0.0.1:1/a.m3u8");
            host.answer("/resolve/migu3/b", "http://127.0.0.1:1/b.m3u8");
            LivePlugin_1.setTrackParams(Collections.singletonMap("startModel", "0"));
            LivePlugin_1.startUp(app, PlayerHost.class.getName());
            LivePlugin_1.playChannel("cctv2");
            assertEquals("http://127.0.0.1:1/a.m3u8", awaitVideoPath());

            for (int restart = 0; restart < 3; restart++) {
                PlayerHost.videoPath = null;
                LivePlugin_1.onCompletion();
                assertEquals("http://127.0.0.1:1/a.m3u8", awaitVideoPath());
            }
            PlayerHost.videoPath = null;
            LivePlugin_1.onCompletion(); // the decoder is toggled
            LivePlugin_1.onCompletion(); // then the error escalates to the next stream

            assertEquals("http://127.0.0.1:1/b.m3u8", awaitVideoPath());
        }
    }

    /** New controller: without a streams file the list is fetched from the stand-in and kept; each channel plays its own first stream, and with the stand-in stopped the kept list is read. */
    @Test
    public void livePlugin1FetchesAndKeepsTheStreamsList() throws Exception {
        assertTrue(new File(app.getFilesDir(), "streams.json").delete());
        BackendServer backend = BackendServer.start(0);
        String base = backend.getBaseUrl();
        System.setProperty("spider.host", base.substring("http://".length()));
        System.setProperty("resolver.host", base);
        try {
            LivePlugin_1.setTrackParams(Collections.singletonMap("startModel", "0"));
            LivePlugin_1.startUp(app, PlayerHost.class.getName());
            LivePlugin_1.playChannel("gdzj");
            assertEquals(base + "/media/gdzj.m3u8", awaitVideoPath());
            PlayerHost.videoPath = null;
            LivePlugin_1.playChannel("cctv2");
            assertEquals(base + "/media/cctv2.m3u8", awaitVideoPath());
        } finally {
            backend.stop();
            System.clearProperty("spider.host");
            System.clearProperty("resolver.host");
        }
        newProcess();
        PlayerHost.videoPath = null;
        LivePlugin_1.playChannel("cctv2");

        assertEquals(base + "/media/cctv2.m3u8", awaitVideoPath());
    }

    /** The plug-in reads its channels' streams once per process: each test starts as a new process would. */
    private static void newProcess() throws Exception {
        Field loaded = SpiderAgent.class.getDeclaredField("streamsLoaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
    }

    private static String awaitVideoPath() throws InterruptedException {
        for (int i = 0; i < 100 && PlayerHost.videoPath == null && PlayerHost.failure == null; i++) {
            Thread.sleep(50);
        }
        return PlayerHost.videoPath;
    }
}
