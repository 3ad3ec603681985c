package com.brivetor.colobo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConstants;

import com.brivetor.colobo.live.callback.ResultCallback;
import com.brivetor.colobo.live.callback.UserRepository;
import com.brivetor.colobo.live.vip.MenuGetVipView;
import com.cntvlive.player.R;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.DeviceUserBean;
import com.tv.core.service.net.ApiManager;
import com.tv.core.service.net.HttpEngine;
import com.tv.core.service.data.model.Channel;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.JsonParser;
import com.tv.core.utils.MonitorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.TestBilling;
import rx.subscriptions.CompositeSubscription;

/** Purchase and VIP jobs against the backend stand-in, whose billing answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class PayFlowTest {
    private BackendServer backend;

    @Before
    public void signInNewDeviceUser() throws Exception {
        backend = BackendServer.start(0);
        MonitorManager.getInstance().setBaseUrl(backend.getBaseUrl());
        System.setProperty("resolver.host", backend.getBaseUrl());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tv-1");
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        DeviceUserBean device = JsonParser.getInstance().fromJson(HttpEngine.getInstance()
                .execute2(ApiManager.getInstance().buildDeviceUserRequest()).body().string(), DeviceUserBean.class);
        int[] done = {0};
        ResultCallback callback = new ResultCallback() {
            public void onSuccess() { done[0]++; }
            public void onError(int errorCode) { throw new AssertionError(errorCode); }
        };
        UserRepository.login("" + device.getData().getUserNumId(), device.getData().getPwd(), "", callback);
        waitFor(() -> done[0] == 1);
        UserRepository.fetchUserInfo(new CompositeSubscription(), callback);
        waitFor(() -> done[0] == 2);
    }

    @After
    public void stopBackend() {
        backend.stop();
        MonitorManager.getInstance().setBaseUrl(null);
        System.clearProperty("resolver.host");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = false;
        for (int i = 0; i < 500 && !(met = condition.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(met);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean showing(FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    /** Opens the products and picks the first one: the order is created and its QR page asked for. */
    private Intent orderFirstProduct(RecyclerView[] list) throws InterruptedException {
        PayProductActivity products = Robolectric.buildActivity(PayProductActivity.class).setup().get();
        list[0] = products.findViewById(R.id.rl_product);
        waitFor(() -> list[0].getChildCount() == 3
                && products.findViewById(R.id.tv_sale_info).getVisibility() == View.VISIBLE);
        list[0].getChildAt(0).performClick();
        Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(products).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void productListShowsPricesWithTheUsersCoupon() throws Exception {
        RecyclerView[] list = {null};
        Intent order = orderFirstProduct(list);
        View first = list[0].getChildAt(0);
        View root = list[0].getRootView();
        // The new user's coupon (90%, products 1-3): month card 3000 -> ¥ 27, a per-day price.
        assertEquals("¥ 27", text(first, R.id.tv_price));
        assertTrue(text(root, R.id.tv_sale_info).startsWith("新人九折券,有效期至:"));
        assertEquals("您还不是会员", text(root, R.id.tv_userdata));
        // The page fits the 1280x720 screen: each tile, and the buttons' row below them, end above its bottom edge.
        int[] at = new int[2];
        for (View part : new View[] {first, list[0].getChildAt(2), root.findViewById(R.id.ll_active)}) {
            part.getLocationOnScreen(at);
            assertTrue(at[1] + part.getHeight() <= 720);
        }
        assertEquals(PayTvActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("月卡", order.getStringExtra("name"));
        assertEquals(2700, order.getIntExtra("price", 0));
    }

    /** An expired coupon is dropped on the first check: full prices, no banner. */
    @Test
    public void expiredCouponIsNotApplied() throws Exception {
        TestBilling.expireCoupons(backend);
        PayProductActivity products = Robolectric.buildActivity(PayProductActivity.class).setup().get();
        RecyclerView list = products.findViewById(R.id.rl_product);
        View sale = products.findViewById(R.id.tv_sale_info);
        // The coupon arrived (its banner text is set) and was hidden at once.
        waitFor(() -> text(sale, R.id.tv_sale_info).startsWith("新人九折券") && sale.getVisibility() == View.GONE);
        waitFor(() -> list.getChildCount() == 3 && "¥ 30".equals(text(list.getChildAt(0), R.id.tv_price)));
    }

    @Test
    public void unpaidOrderTimesOutAndBackLeavesThroughTheExitDialog() throws Exception {
        Intent order = orderFirstProduct(new RecyclerView[1]);
        AppDataStore.getInstance().putInt("totalSeconds", 3);
        AppDataStore.getInstance().putInt("internalSeconds", 1);
        ActivityController<PayTvActivity> controller = Robolectric.buildActivity(PayTvActivity.class, order).setup();
        PayTvActivity pay = controller.get();
        waitFor(() -> showing(pay, "OrderTimeoutDialog"));
        assertEquals("支付状态: 支付超时", text(pay.getWindow().getDecorView(), R.id.tv_pay_status));
        assertEquals("¥ 27", text(pay.getWindow().getDecorView(), R.id.tv_charge));
        ViewGroup qr = pay.findViewById(R.id.rl_zx);
        assertNotNull(((BitmapDrawable) ((ImageView) qr.getChildAt(qr.getChildCount() - 1)).getDrawable()).getBitmap());

        ((DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("OrderTimeoutDialog")).dismiss();
        pay.onBackPressed();
        waitFor(() -> showing(pay, "PayExitDialog"));
        assertFalse(pay.isFinishing());
        DialogFragment exit = (DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("PayExitDialog");
        exit.getDialog().findViewById(R.id.sure_button).performClick();
        waitFor(pay::isFinishing);
    }

    @Test
    public void orderMarkedPaidByTheTestShowsSuccess() throws Exception {
        Intent order = orderFirstProduct(new RecyclerView[1]);
        TestBilling.markPaid(backend, order.getStringExtra("orderId"));
        AppDataStore.getInstance().putInt("internalSeconds", 1);
        PayTvActivity pay = Robolectric.buildActivity(PayTvActivity.class, order).setup().get();
        waitFor(() -> showing(pay, "PaySuccessDialog"));
        assertEquals("支付状态: 支付成功", text(pay.getWindow().getDecorView(), R.id.tv_pay_status));
        // The paid month card makes the user VIP, and the toast tells the 30 days left.
        waitFor(() -> AppDataStore.getInstance().getInt("KEY_USER", -1) == 3);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("支付成功,您当前的vip剩余时间为:(29天23|30天0)小时"));
    }

    /** The personal centre opened on its 自建频道 tab (index 3). */
    private static FragmentActivity diyTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class).putExtra("index", 3);
        return Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
    }

    /** The 自建频道 tab keeps the menu's rule: a never-trial user gets its message; a member made by a paid order opens the phone add page. */
    @Test
    public void diyTabShowsTheMessageToANonMemberAndLetsAMemberAdd() throws Exception {
        View page = diyTab().getSupportFragmentManager().findFragmentByTag("DiyChannelFragment").getView();
        assertEquals("仅VIP用户可管理自建频道", text(page, R.id.tv_no_message));
        assertFalse(page.findViewById(R.id.bt_allread).isShown());

        Intent order = orderFirstProduct(new RecyclerView[1]);
        TestBilling.markPaid(backend, order.getStringExtra("orderId"));
        AppDataStore.getInstance().putInt("internalSeconds", 1);
        Robolectric.buildActivity(PayTvActivity.class, order).setup();
        waitFor(() -> AppDataStore.getInstance().getInt("KEY_USER", -1) == 3);
        FragmentActivity personal = diyTab();
        page = personal.getSupportFragmentManager().findFragmentByTag("DiyChannelFragment").getView();
        assertEquals("暂无自建频道", text(page, R.id.tv_no_message));
        page.findViewById(R.id.bt_allread).performClick();
        assertEquals(SelfTvTipActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activationCodeIsSentAndRefused() throws Exception {
        ActiveCodeActivity page = Robolectric.buildActivity(ActiveCodeActivity.class).setup().get();
        page.findViewById(R.id.bt_active).performClick();
        waitFor(() -> "请输入激活码".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) page.findViewById(R.id.et_code)).setText("VIP-2026");
        page.findViewById(R.id.bt_active).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("激活失败"));
        assertEquals("激活失败:invalid activation code", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void menuVipPromptFollowsTheUserType() {
        Channel channel = new Channel();
        channel.setName("VIP");
        channel.setVip(true);
        MenuGetVipView view = new MenuGetVipView(RuntimeEnvironment.getApplication());
        Button button = view.findViewById(R.id.bt_buy);
        String[] labels = new String[5];
        boolean[] shown = new boolean[5];
        for (int type = 0; type <= 4; type++) {
            AppDataStore.getInstance().putInt("KEY_USER", type);
            view.bindChannel(channel, false, "free", "sub", "pay", "expired", 0, 0);
            labels[type] = button.getText().toString();
            shown[type] = view.isActionButtonVisible();
        }
        assertEquals("免费领取", labels[0]);
        assertFalse(shown[1]);
        assertEquals("立即购买", labels[2]);
        assertEquals("立即购买", labels[4]);
        assertTrue(shown[4]);
        assertEquals("expired", text(view, R.id.tv_vip_text));
        AppConstants.enabled = false;
        AppDataStore.getInstance().putInt("KEY_USER", 0);
        view.bindChannel(channel, false, "free", "sub", "pay", "expired", 0, 0);
        AppConstants.enabled = true;
        assertEquals("立即购买", button.getText().toString());
        assertEquals("pay", text(view, R.id.tv_vip_text));
    }
}
