package com.brivetor.colobo.live.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.bridge.FunctionRegistry;
import app.bridge.ParamFunction;

import com.brivetor.colobo.live.LaunchActivity;
import com.brivetor.colobo.live.vip.PromotionView;
import com.cntvlive.player.R;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.Channel;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.EventBus;
import com.tv.core.utils.MonitorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    private BackendServer backend;
    private FragmentActivity host;
    /** What the live screen is asked to do, as "NAME=value". */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void start() throws Exception {
        backend = BackendServer.start(0);
        MonitorManager.getInstance().setBaseUrl(backend.getBaseUrl());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (String name : new String[]{"SET_VOD_PLAY_INDEX", "CHANNEL_SET_VOD_ALARM", "CHANNEL_PLAY_CHANNEL"}) {
            FunctionRegistry.getInstance().registerParamFunction(new ParamFunction<Object>(name) {
                @Override
                protected void invoke(Object value) {
                    calls.add(name + "=" + value);
                }
            });
        }
    }

    @After
    public void stop() {
        backend.stop();
    }

    private <T extends Fragment> T show(T fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The all-titles tab lists the backend's page; a title plays at its saved episode index. */
    @Test
    public void allTitlesListedAndOnePlaysAtSavedIndex() throws Exception {
        VodChannelFragment all = show(new VodChannelFragment());
        List<Channel> played = new ArrayList<>();
        all.setListener(new VodChannelFragment.ChannelListener() {
            public void onFocusGained() { }
            public void onChannelPlay(Channel channel) { played.add(channel); }
            public void onCategoryChange(int index) { }
            public void onFirstItemKey() { }
        });
        RecyclerView grid = all.getView().findViewById(R.id.recycler);
        for (int i = 0; i < 50 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() < 4); i++) {
            idle(300);
            Thread.sleep(50);
        }
        assertEquals(4, grid.getAdapter().getItemCount());
        idle(100);
        TextView name = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_video_name);
        AppDataStore.getInstance().putString(name.getText().toString(), "120000,2");
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Collections.singletonList("SET_VOD_PLAY_INDEX=2"), calls);
        assertEquals(name.getText().toString(), played.get(0).getName());
    }

    /** The latest tab lists only the backend's latest titles. */
    @Test
    public void latestTabListsLatestTitles() throws Exception {
        VodCategoryFragment latest = show(new VodCategoryFragment());
        idle(300);
        latest.selectCategory(0);
        RecyclerView grid = latest.getView().findViewById(R.id.recycler);
        for (int i = 0; i < 50 && grid.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(50);
            idle(50);
        }
        idle(100);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("电影：归途", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_video_name)).getText().toString());
    }

    /** My likes need a signed-in user: without one the tab shows its empty view. */
    @Test
    public void likesWithoutSignInShowEmpty() throws Exception {
        VodCategoryFragment likes = show(new VodCategoryFragment());
        idle(300);
        likes.selectCategory(2);
        android.view.View empty = likes.getView().findViewById(R.id.ll_empty);
        for (int i = 0; i < 50 && empty.getVisibility() != android.view.View.VISIBLE; i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertEquals(android.view.View.VISIBLE, empty.getVisibility());
    }

    private static Channel film(long startsIn) {
        Channel film = new Channel();
        film.setName("首映");
        film.setStartTime(System.currentTimeMillis() + startsIn);
        film.setEndTime(System.currentTimeMillis() + 3600000);
        film.addStreamUrl("http://h/film.m3u8");
        return film;
    }

    /** Subscribing stores the film and asks for its alarm; the second subscribe asks for the reminder tip. */
    @Test
    public void subscribeSetsAlarmAndSecondShowsReminder() {
        ScreenRoomFragment room = show(new ScreenRoomFragment());
        Channel film = film(60000);
        room.showChannels(Collections.singletonList(film));
        List<Object> tips = new ArrayList<>();
        EventBus.getInstance().toObservable(SubscribeEvent.class).subscribe(tips::add);
        TextView action = room.getView().findViewById(R.id.tv_see);
        assertEquals("订阅", action.getText().toString());
        action.performClick();
        assertEquals(Collections.singletonList("CHANNEL_SET_VOD_ALARM=" + film.getStartTime()), calls);
        assertEquals(0, tips.size());
        action.performClick();
        assertEquals(1, tips.size());
        room.showChannels(Collections.singletonList(film));
        assertEquals("已预约", action.getText().toString());
    }

    /** A started film plays at once, from the time elapsed since its start, also when its countdown ends on screen. */
    @Test
    public void startedFilmWatchedFromElapsedTime() {
        ScreenRoomFragment room = show(new ScreenRoomFragment());
        Channel film = film(-90000);
        room.showChannels(Collections.singletonList(film));
        room.getView().findViewById(R.id.tv_see).performClick();
        assertEquals(90, AppDataStore.getInstance().getInt("http://h/film.m3u8") / 1000);
        assertEquals("SET_VOD_PLAY_INDEX=0", calls.get(0));
        assertEquals(2, calls.size());
        // A film whose countdown ends while the room is open plays on the same click.
        calls.clear();
        room.showChannels(Collections.singletonList(film(1500)));
        idle(3000);
        room.getView().findViewById(R.id.tv_see).performClick();
        assertEquals("SET_VOD_PLAY_INDEX=0", calls.get(0));
    }

    /** The promotion panel shows the user's code. */
    @Test
    public void promotionPanelShowsCode() {
        AppManager.getInstance().setPromotionCode("PX42");
        PromotionView panel = new PromotionView(RuntimeEnvironment.getApplication());
        assertEquals("PX42", ((TextView) panel.findViewById(R.id.tv_promotion_code)).getText().toString());
    }

    /** The personal centre's notices tab lists the notices; an expired one says so, a screening-room one opens the room. */
    @Test
    public void noticesOpenByKindAndExpiredOnesSaySo() throws Exception {
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.brivetor.colobo.live.PersonalActivity.class).putExtra("index", 1);
        FragmentActivity personal = Robolectric.buildActivity(com.brivetor.colobo.live.PersonalActivity.class, intent).setup().get();
        Fragment notices = null;
        for (Fragment f : personal.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActiveFragment) notices = f;
        }
        RecyclerView list = notices.getView().findViewById(R.id.recycler);
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 4); i++) {
            Thread.sleep(50);
            idle(50);
        }
        idle(100);
        assertEquals(4, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle(100);
        assertEquals("该活动已过期", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        List<Object> rooms = new ArrayList<>();
        EventBus.getInstance().toObservable(com.brivetor.colobo.live.events.ScreenRoomEvent.class).subscribe(rooms::add);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, rooms.size());
        assertTrue(personal.isFinishing());
    }

    /** On the live screen the subscribe alarm shows the reminder naming the film; its watch-now plays it. */
    @Test
    public void subscribeAlarmRemindsAndWatchNowPlays() throws Exception {
        System.setProperty("resolver.host", backend.getBaseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LaunchActivity live = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        for (int i = 0; i < 300 && live.getChannelController().getCurrentChannel() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ScreenRoomFragment room = new ScreenRoomFragment();
        live.getSupportFragmentManager().beginTransaction().add(android.R.id.content, room).commitNow();
        room.showChannels(Collections.singletonList(film(60000)));
        room.getView().findViewById(R.id.tv_see).performClick();
        ShadowAlarmManager alarms = shadowOf(live.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(100);
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(reminder).getMessage().toString().contains("《首映》"));
        reminder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("首映", live.getChannelController().getCurrentChannel().getName());
        System.clearProperty("resolver.host");
    }
}
