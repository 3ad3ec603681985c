package com.tv.core.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import app.media.parser.core.ParserManager;

import com.ralredor.tvcore.channel.model.ChannelListResponse;
import com.ralredor.tvcore.stream.model.StreamResponse;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.Category;
import com.tv.core.service.net.RequestHeaders;
import com.tv.core.utils.MonitorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** The channel list and a channel's streams, loaded from the backend stand-in and parsed. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAndStreamLoadTest {
    private final List<String> events = new ArrayList<>();
    private Application app;
    private BackendServer backend;

    @Before
    public void startApp() throws Exception {
        backend = BackendServer.start(0);
        MonitorManager.getInstance().setBaseUrl(backend.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().init(app);
        AppManager.getInstance().setConnection((event, params) -> events.add(event));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void channelListLoadsAndFallsBackToDiskCacheWhenServerFails() {
        List<ChannelListResponse.ChannelGroup> groups = new ChannelDataLoader(app).start();
        assertFalse(groups.isEmpty());
        Category first = Category.getCategoryFromChannelGroup(groups.get(0), Collections.singletonList("2"));
        assertEquals(groups.get(0).getName(), first.getName());
        assertTrue(first.getChannels().get(1).isFav());

        backend.stop();
        List<ChannelListResponse.ChannelGroup> cached = new ChannelDataLoader(app).start();
        assertEquals(groups.size(), cached.size());
        assertEquals(groups.get(0).getChannels().get(0).getId(), cached.get(0).getChannels().get(0).getId());
        assertTrue(events.contains("EVENT_LOAD_ERROR"));
    }

    @Test
    public void streamsOfOneChannelLoadAndParse() throws Exception {
        // The splash starts the playback plug-in first: the streams request is signed through it.
        CountDownLatch started = new CountDownLatch(1);
        ParserManager.getInstance().init(RequestHeaders.buildHeaders(app));
        ParserManager.getInstance().start(Robolectric.buildActivity(Activity.class).setup().get(),
                code -> started.countDown());
        assertTrue(started.await(20, TimeUnit.SECONDS));

        StreamResponse response = new StreamLoader(app).start("cctv2");
        assertNotNull(response);
        assertEquals(backend.getBaseUrl() + "/media/cctv2.m3u8", response.getData().getStreamsList().get(0).getUrl());
    }
}
