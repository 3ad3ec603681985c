package com.brivetor.colobo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.bridge.FunctionRegistry;

import com.cntvlive.player.R;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.Category;
import com.tv.core.utils.AppDataStore;
import com.tv.core.service.data.model.Channel;
import com.tv.core.utils.MonitorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.BackendServer;

/** The live screen from its launch, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveScreenTest {
    private BackendServer backend;
    private ActivityController<LaunchActivity> controller;
    private LaunchActivity activity;

    @Before
    public void launch() throws Exception {
        backend = BackendServer.start(0);
        MonitorManager.getInstance().setBaseUrl(backend.getBaseUrl());
        System.setProperty("resolver.host", backend.getBaseUrl());
        // The device's id, and the user granting the storage permission the launch asks for.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tv-test-device");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        activity = controller.get();
        // The splash has given way and the first channel's streams are playing.
        await(() -> playing() != null && activity.getChannelController().getStreams() != null);
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        backend.stop();
        System.clearProperty("resolver.host");
    }

    private Channel playing() {
        return activity.getChannelController() == null ? null : activity.getChannelController().getCurrentChannel();
    }

    private void await(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.get());
    }

    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startPlaysTheFirstChannelAndZapsByKeyAndNumber() throws Exception {
        assertEquals("cctv1", playing().getId());
        // The channel menu opens with the start; BACK closes it.
        assertTrue(activity.isChannelMenuShowing());
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_DPAD_UP);
        await(() -> "cctv2".equals(playing().getId()));
        press(KeyEvent.KEYCODE_2);
        press(KeyEvent.KEYCODE_1);
        await(() -> "gdws".equals(playing().getId()));
    }

    /** The config synced at start is kept; when the next sync fails the kept copy is applied. */
    @Test
    public void configSyncFallsBackToTheKeptCopy() throws Exception {
        assertEquals("7.1", AppDataStore.getInstance().getString("exchangeRate", ""));
        AppDataStore.getInstance().remove("exchangeRate");
        backend.stop();
        ActivityController<LaunchActivity> again = Robolectric.buildActivity(LaunchActivity.class).setup();
        await(() -> "7.1".equals(AppDataStore.getInstance().getString("exchangeRate", "")));
        assertTrue(ShadowToast.showedToast("同步配置接口失败:网络错误"));
        again.pause().stop().destroy();
        backend = BackendServer.start(0);
    }

    /** A new device is signed in at start and stored with the type the server reports: not VIP. */
    @Test
    public void newDeviceUserIsSignedInAsANeverTrialUser() throws Exception {
        await(() -> !AppManager.getInstance().getToken().isEmpty());
        await(() -> AppDataStore.getInstance().getInt("KEY_USER", -1) != -1);
        assertEquals(0, AppDataStore.getInstance().getInt("KEY_USER", -1));
    }

    private DialogFragment shownDialog(String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    /** A VIP last channel isn't resumed for a never-trial user: the VIP prompt asks, a free channel plays. */
    @Test
    public void vipLastChannelAtStartAsksForVipAndDoesNotPlay() throws Exception {
        await(() -> AppDataStore.getInstance().getInt("KEY_USER", -1) == 0);
        AppManager.getInstance().setLastChannelId("cctv5");
        AppManager.getInstance().setLastCateId(1);
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        activity = controller.get();
        await(() -> shownDialog("VipTipDialog") != null && playing() != null);
        shownDialog("VipTipDialog").getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(playing().isVip());
        assertEquals(0, AppDataStore.getInstance().getInt("KEY_USER", -1));
    }

    /** Zapping onto a VIP channel as a never-trial user shows the VIP prompt with its picture; buy opens the products. */
    @Test
    public void zapOntoAVipChannelShowsThePromptWhoseBuyOpensTheProducts() throws Exception {
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_DPAD_UP);
        await(() -> "cctv2".equals(playing().getId()));
        press(KeyEvent.KEYCODE_DPAD_UP);
        Dialog prompt = shownDialog("VipTipDialog").getDialog();
        assertNotNull(((ImageView) prompt.findViewById(R.id.im_icon)).getDrawable());
        assertEquals("该频道为VIP频道", ((TextView) prompt.findViewById(R.id.tv_vip_title)).getText().toString());
        prompt.findViewById(R.id.bt_buy).performClick();
        assertEquals(PayProductActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** MENU opens the settings over the video; its functions switch the decoder and mark the favourite. */
    @Test
    public void settingsMenuSwitchesTheDecoder() throws Exception {
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_MENU);
        assertTrue(activity.isMenuDialogShowing());
        int decoder = AppDataStore.getInstance().getInt("USER_DECODE_CBL", 0);
        FunctionRegistry.getInstance().callParamFunction("CHANGE_DECODER", decoder == 0 ? 1 : 0);
        assertEquals(decoder == 0 ? 1 : 0, AppDataStore.getInstance().getInt("USER_DECODE_CBL", 0));
        FunctionRegistry.getInstance().callParamFunction("COLLECT_CHANNEL", true);
        assertTrue(FunctionRegistry.getInstance().callResultFunction("IS_COLLECT_CHANNEL", Boolean.class));
        assertTrue(playing().isFav());
    }

    @Test
    public void backAsksForASecondPressBeforeExiting() {
        // The first BACK closes the channel menu the start opened.
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(!activity.isChannelMenuShowing());
        press(KeyEvent.KEYCODE_BACK);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    /** The channel menu's user-info row opens the personal centre. */
    @Test
    public void userInfoRowOpensThePersonalCentre() {
        activity.findViewById(R.id.rl_userinfo_layout).performClick();
        assertEquals(PersonalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The user-info row, once focused, lists the personal entries; 推广码 shows the promotion panel. */
    @Test
    public void personalEntryShowsThePromotionPanel() {
        assertTrue(activity.findViewById(R.id.rl_userinfo_layout).requestFocus());
        shadowOf(Looper.getMainLooper()).idle();
        tap("推广码");
        assertTrue(activity.findViewById(R.id.pv).isShown());
    }

    /** The menu lists a 自建频道 category; a pasted channel appears there and plays from its own link. */
    @Test
    public void selfBuiltCategoryListsAndPlaysAPastedChannel() throws Exception {
        assertTrue(activity.getChannelController().getCategories().stream().anyMatch(c -> c.getId() == Category.ID_SELFBUILD));
        SelfChannelAddActivity add = Robolectric.buildActivity(SelfChannelAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_diy)).setText("我的频道," + backend.getBaseUrl() + "/media/mine.m3u8");
        add.findViewById(R.id.bt_save).performClick();
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        tap("自建频道");
        tap("我的频道");
        await(() -> "我的频道".equals(playing().getName()) && activity.getChannelController().getStreams() != null
                && activity.getChannelController().getStreams().get(0).getUrl().endsWith("/media/mine.m3u8"));
    }

    private View shown(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void tap(String text) {
        View v = shown(activity.getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The menu the start opens lists the channels; the guide column shows one's programmes, a pick plays one. */
    @Test
    public void channelMenuShowsTheGuideAndPlaysThePickedChannel() throws Exception {
        assertTrue(activity.isChannelMenuShowing());
        tap("节目单");
        await(() -> shown(activity.getWindow().getDecorView(), "朝闻天下") != null);
        tap("CCTV-2 财经");
        await(() -> "cctv2".equals(playing().getId()));
    }

    /** Focus that falls onto the user-info row (the guide hides itself on LEFT) keeps the channel list. */
    @Test
    public void guideLeftReturnsToTheChannelListNotThePersonalEntries() throws Exception {
        tap("节目单");
        await(() -> activity.findViewById(R.id.fl_program).hasFocus());
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(activity.findViewById(R.id.fl_channel).hasFocus());
        assertNotNull(shown(activity.getWindow().getDecorView(), "CCTV-1 综合"));
        assertEquals(null, shown(activity.getWindow().getDecorView(), "账户管理"));
    }

    /** An arrow key that no view takes moves the focus, as Android's window does. */
    private void arrow(int keyCode, int direction) {
        View from = activity.getWindow().getDecorView().findFocus();
        if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode))) {
            View to = from.focusSearch(direction);
            if (to != null) to.requestFocus(direction);
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A move onto a VIP channel hands the focus to its button; LEFT gives it back to the row, from where UP goes on. */
    @Test
    public void vipChannelsButtonGivesTheFocusBackToItsRow() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // as a remote's first key does
        assertTrue(activity.findViewById(R.id.fl_channel).requestFocus());
        arrow(KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        arrow(KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertTrue(activity.findViewById(R.id.mgvp).findViewById(R.id.bt_buy).hasFocus());
        arrow(KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        assertTrue(activity.findViewById(R.id.fl_channel).hasFocus());
        arrow(KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        View row = activity.getWindow().getDecorView().findFocus();
        assertEquals("CCTV-2 财经", ((TextView) row.findViewById(R.id.dsj_channel_name)).getText().toString());
    }

    /** A screening-room notice in the menu's 运营公告 opens the screening room; the live screen stays. */
    @Test
    public void menuNoticeOpensTheScreeningRoomAndKeepsTheLiveScreen() throws Exception {
        assertTrue(activity.findViewById(R.id.rl_userinfo_layout).requestFocus());
        shadowOf(Looper.getMainLooper()).idle();
        tap("运营公告");
        await(() -> activity.findViewById(R.id.rl_content) != null);
        View notice = activity.findViewById(R.id.rl_content);
        while (!notice.isClickable()) notice = (View) notice.getParent();
        notice.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertFalse(activity.isFinishing());
        await(() -> shown(activity.getWindow().getDecorView(), "放映厅首映") != null);
    }

    /** The first VOD play's guide shows its picture and closes on OK. */
    @Test
    public void vodGuideShowsItsPictureAndClosesOnOk() {
        FunctionRegistry.getInstance().callVoidFunction("IS_SHOW_VOD_GUAIDE");
        shadowOf(Looper.getMainLooper()).idle();
        String tag = activity.isTouchMode() ? "VodTabFragment" : "VodSectionFragment";
        Dialog guide = shownDialog(tag).getDialog();
        assertNotNull(((ImageView) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0)).getDrawable());
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shownDialog(tag));
    }

    /** The menu the start opens is still up 32 s later and has hidden itself after 40 s without a key. */
    @Test
    public void channelMenuHidesAfterFortySecondsIdle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(32));
        assertTrue(activity.isChannelMenuShowing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(16));
        assertTrue(!activity.isChannelMenuShowing());
    }
}
