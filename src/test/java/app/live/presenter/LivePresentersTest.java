package app.live.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.media.parser.core.ParserManager;

import com.tv.core.main.AppManager;
import com.tv.core.service.net.RequestHeaders;
import com.tv.core.service.data.model.Category;
import com.tv.core.service.data.model.Channel;
import com.tv.core.service.data.model.VideoStream;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.MonitorManager;
import com.tv.core.view.ILiveView;
import com.zhouyou.view.seekbar.SignSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import backend.BackendServer;

/** The live screen's presenters against the backend stand-in: channel list at start, playing, failover, zapping. */
@RunWith(RobolectricTestRunner.class)
public class LivePresentersTest {
    /** Each view call by method name, with its last arguments. */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();
    private BackendServer backend;
    private Activity activity;

    @Before
    public void startApp() throws Exception {
        backend = BackendServer.start(0);
        MonitorManager.getInstance().setBaseUrl(backend.getBaseUrl());
        System.setProperty("resolver.host", backend.getBaseUrl());
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("resolver.host");
    }

    /** A view of the given presenter interface that records its calls (the live screen's part). */
    @SuppressWarnings("unchecked")
    private <T> T view(Class<T> type, ILiveView liveView) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.put(method.getName(), args == null ? new Object[0] : args);
            switch (method.getName()) {
                case "getActivity": case "getContext": return activity;
                case "getLiveView": return liveView;
                default: return null;
            }
        });
    }

    private void await(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.get());
    }

    @Test
    public void splashLoadsCategoriesAndResolvesTheFirstChannel() throws Exception {
        new SplashPresenter(view(SplashPresenter.SplashView.class, null)).checkData();
        await(() -> calls.containsKey("onReadyToPlay"));

        List<Category> categories = (List<Category>) calls.get("onChannelsLoaded")[0];
        assertEquals("我的收藏", categories.get(0).getName());
        assertEquals(88888, categories.get(0).getId());
        assertEquals(1, categories.get(1).getId());
        Channel first = (Channel) calls.get("onChannelReady")[0];
        assertEquals("cctv1", first.getId());
    }

    @Test
    public void vipLastChannelAsksANonVipUserForVip() throws Exception {
        AppManager.getInstance().setLastChannelId("cctv5");
        AppManager.getInstance().setLastCateId(1);
        AppDataStore.getInstance().putInt("KEY_USER", 2);
        new SplashPresenter(view(SplashPresenter.SplashView.class, null)).checkData();
        await(() -> calls.containsKey("onReadyToPlay"));

        assertTrue(calls.containsKey("showVipRequired"));
        assertFalse(calls.containsKey("onChannelReady"));
    }

    /** As after the splash: the playback plug-in started, the channel list handed over. */
    private TestLiveView liveView;

    private LivePresenter livePresenter(List<Channel> channels) throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        ParserManager.getInstance().init(RequestHeaders.buildHeaders(activity));
        ParserManager.getInstance().start(activity, code -> started.countDown());
        assertTrue(started.await(20, TimeUnit.SECONDS));
        liveView = new TestLiveView(activity);
        LivePresenter presenter = new LivePresenter(view(LivePresenter.LiveView.class, liveView));
        presenter.setStatsReporter(AppManager.getInstance().getConnection());
        presenter.initPlayer();
        presenter.setChannelData(new ArrayList<Category>(), channels);
        return presenter;
    }

    private static Channel channel(String id, int num, boolean vip) {
        Channel channel = new Channel();
        channel.setId(id);
        channel.setName(id);
        channel.setNum(num);
        channel.setVip(vip);
        return channel;
    }

    @Test
    public void aChannelWithoutStreamsShowsNoSource() throws Exception {
        Channel channel = channel("nosuch", 99, false);
        livePresenter(Collections.singletonList(channel)).playChannel(channel);
        await(() -> calls.containsKey("onStreamsExhausted"));
        assertFalse(calls.containsKey("onPlaybackReady"));
    }

    @Test
    public void zappingStopsAtAVipChannelForANonVipUserAndNumbersSkipIt() throws Exception {
        List<Channel> channels = Arrays.asList(channel("cctv1", 1, false), channel("cctv5", 5, true));
        AppDataStore.getInstance().setAllChannels(channels);
        AppDataStore.getInstance().putInt("KEY_USER", 0);
        LivePresenter presenter = livePresenter(channels);
        presenter.playChannel(channels.get(0));
        calls.clear();

        presenter.selectChannelByNum(5);
        assertTrue(calls.isEmpty());
        presenter.playNextChannel();
        assertEquals(channels.get(1), calls.get("showChannelWithUser")[0]);
        assertEquals(0, calls.get("showChannelWithUser")[1]);
        assertFalse(calls.containsKey("showPlayingState"));
    }

    /** A VIP first channel at start (no stored last channel) doesn't play for a never-trial user: the prompt asks. */
    @Test
    public void vipFirstChannelAtStartAsksANonVipUserAndDoesNotPlay() throws Exception {
        Category group = new Category();
        group.setChannels(Collections.singletonList(channel("cctv5", 5, true)));
        AppDataStore.getInstance().putInt("KEY_USER", 0);
        LivePresenter presenter = livePresenter(group.getChannels());
        presenter.setChannelData(Arrays.asList(new Category(), group), group.getChannels());
        presenter.replayCurrentChannel();
        assertEquals(0, calls.get("showChannelWithUser")[1]);
        assertFalse(calls.containsKey("showPlayingState"));
    }

    /** A VOD title (media type 1) steps forward while the key is held, and the player jumps there when it is let go. */
    @Test
    public void vodSeekStepsForwardAndJumpsOnRelease() throws Exception {
        Channel vod = channel("vod1", 1001, false);
        vod.setMediaType(1);
        VideoStream stream = new VideoStream();
        stream.setUrl(backend.getBaseUrl() + "/media/vod1.m3u8");
        vod.setStreams(new ArrayList<>(Collections.singletonList(stream)));
        AppDataStore.getInstance().putInt("KEY_USER", 1);
        LivePresenter presenter = livePresenter(Collections.singletonList(vod));
        presenter.setStreamIndex(0);  // as the VOD area's SET_VOD_PLAY_INDEX does
        presenter.playChannel(vod);
        await(() -> calls.containsKey("onPlaybackReady"));

        presenter.stopPlayback();
        int stepped = liveView.seekBar.getProgress();
        assertTrue(stepped > 0);
        presenter.resumePlayback();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(liveView.seekBar.getProgress() >= stepped);
        // a release with no seek pending, as a tap while the bar shows, leaves the playing position
        presenter.resumePlayback();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(liveView.seekBar.getProgress() >= stepped);
        // a title left before it starts saves nothing under its name
        Channel other = channel("vod2", 1002, false);
        other.setMediaType(1);
        VideoStream otherStream = new VideoStream();
        otherStream.setUrl(backend.getBaseUrl() + "/media/vod2.m3u8");
        other.setStreams(new ArrayList<>(Collections.singletonList(otherStream)));
        presenter.playChannel(other);
        presenter.playChannel(vod);
        assertEquals("", AppDataStore.getInstance().getString("vod2", ""));
    }

    /** The live area's surface for the presenter: a player frame and seek-bar texts, nothing shown. */
    private static class TestLiveView extends ILiveView {
        private final FrameLayout player;

        TestLiveView(Context context) {
            super(context);
            player = new FrameLayout(context);
        }

        public FrameLayout getPlayerView() { return player; }
        final SignSeekBar seekBar = new SignSeekBar(getContext());
        public SignSeekBar getSeekBar() { return seekBar; }
        public TextView getStartText() { return new TextView(getContext()); }
        public TextView getEndText() { return new TextView(getContext()); }
        public boolean isDownloadShowing() { return false; }
        public boolean isSeekShowing() { return false; }
        public boolean isPlayBillShowing() { return false; }
        public void showCollectGuide() { }
        public void showLoading() { }
        public void hideLoading() { }
        public void setProgress(int progress) { }
        public void onDownloadError(Throwable throwable) { }
        public void showChannelInfo(ChannelInfo info, boolean reloadMode) { }
        public void showPause() { }
        public void hidePause() { }
        public void showKartunTip() { }
        public void showSettingGuide() { }
        public void onChannelCantPlay(LivePresenter presenter) { }
        public void hideChannelNum() { }
        public void showChannelNum(int channelNum) { }
        public void showSeek() { }
        public void hideSeek() { }
        public void showNotice() { }
        public void setNotice(int times, String info, int loopSec) { }
        public void hideGuideTip() { }
        public void hideDownload() { }
        public void showDownload() { }
        public void loadOfflineImage(String url) { }
        public void reset() { }
        public boolean isOverlayShowing() { return false; }
        public void hideOverlay() { }
    }
}
