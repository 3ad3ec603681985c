package com.tv.core.service.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.media.parser.core.ParseResult;

import com.tv.core.main.AppManager;
import com.tv.core.upgrade.MonitorService;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.MonitorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PlayControllerTest {
    private BackendServer backend;
    private Application app;

    @Before
    public void startApp() throws Exception {
        backend = BackendServer.start(0);
        MonitorManager.getInstance().setBaseUrl(backend.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().init(app);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The first stream doesn't answer: the error reaches the listener, which plays the next one. */
    @Test
    public void playsResolvedUrlAndMovesToNextStreamOnError() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String[] streams = {"http://127.0.0.1:" + closedPort + "/live/dead.m3u8",
                backend.getBaseUrl() + "/media/cctv2.m3u8"};
        List<Integer> errors = new ArrayList<>();
        List<String> started = new ArrayList<>();
        PlayController controller = new PlayController(app);
        controller.setDecoderAndScale(DecoderType.HARDWARE.getCode(), 0);
        controller.setListener(new PlayController.PlayListener() {
            public void onLoading() { }
            public void onParsed(ParseResult result) { }
            public void onFailed(int code) { }
            public void onPlayStart(String url) { started.add(url); }
            public void onBufferStart() { }
            public void onBufferEnd() { }
            public void onFirstFrame() { }
            public void onError2(int whatError, int extra, String links) {
                errors.add(extra);
                controller.playUrl(streams[1]);
            }
            public void onCompletion2() { }
        });

        controller.playUrl(streams[0]);
        for (int i = 0; i < 300 && started.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(1, errors.size());
        assertEquals(streams[1], started.get(0));
        assertTrue(controller.isPlaying());
        controller.release();
    }

    /** The monitor service rechecks the URL the player stored on its period; once it dies, it is reported. */
    @Test
    public void monitorReportsThePlayingUrlOnceItDies() throws Exception {
        String url = backend.getBaseUrl() + "/media/cctv2.m3u8";
        List<String> failed = new CopyOnWriteArrayList<>();
        AppManager.getInstance().setConnection((event, params) -> {
            if ("EVENT_MONITOR_FAIL".equals(event) && url.equals(params.get("url"))) {
                failed.add(url);
            }
        });
        AppDataStore.getInstance().putInt("fresh_time_monitor", 1);
        PlayController controller = new PlayController(app);
        controller.setDecoderAndScale(DecoderType.HARDWARE.getCode(), 0);
        controller.playUrl(url);
        for (int i = 0; i < 300 && !controller.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ServiceController<MonitorService> monitor = Robolectric.buildService(MonitorService.class).create();
        Thread.sleep(3500);
        assertTrue(failed.isEmpty());

        backend.stop();
        for (int i = 0; i < 50 && failed.isEmpty(); i++) {
            Thread.sleep(100);
        }
        monitor.destroy();
        controller.release();
        assertFalse(failed.isEmpty());
    }

    /** A channel given by a scheme link can't be requested, so the monitor doesn't report it. */
    @Test
    public void monitorLeavesASchemeLinkUnreported() {
        List<String> failed = new ArrayList<>();
        AppManager.getInstance().setConnection((event, params) -> {
            if ("EVENT_MONITOR_FAIL".equals(event) && "gdtv://gdzj".equals(params.get("url"))) {
                failed.add(event);
            }
        });

        MonitorManager.getInstance().checkPlayingUrl("gdtv://gdzj");

        assertTrue(failed.isEmpty());
    }

    @Test
    public void signedCdnUrlJoinsTheKeyToAnExistingQuery() {
        assertTrue(PlayController.signUrl("http://stream.cdn.example/live/a.m3u8").contains("a.m3u8?auth_key="));
        assertTrue(PlayController.signUrl("http://stream.cdn.example/live/a.m3u8?q=1").contains("q=1&auth_key="));
        assertEquals("http://other.example/a.m3u8", PlayController.signUrl("http://other.example/a.m3u8"));
    }
}
