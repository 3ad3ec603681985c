package com.brivetor.colobo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brivetor.colobo.live.callback.ResultCallback;
import com.brivetor.colobo.live.callback.UserRepository;
import com.brivetor.colobo.live.dialog.AccountLoginOutDialog;
import com.brivetor.colobo.live.login.SettingsFragment;
import com.brivetor.colobo.live.personal.PersonalFragment;
import com.cntvlive.player.R;
import com.tv.core.main.AppManager;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.MonitorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The account jobs through their screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private static final String EMAIL = "anna@example.com";
    private static final String PASSWORD = "secret1";
    private static final String DEVICE = "tvbox1";
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        backend = BackendServer.start(0);
        MonitorManager.getInstance().setBaseUrl(backend.getBaseUrl());
        System.setProperty("resolver.host", backend.getBaseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
        MonitorManager.getInstance().setBaseUrl(null);
        System.clearProperty("resolver.host");
    }

    // Register, the success screen with the new account; the same e-mail is refused (1009)
    @Test
    public void registerOpensSuccessScreenAndRefusesTakenEmail() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.tv_account, EMAIL);
        type(register, R.id.et_password, "123");
        click(register, R.id.bt_save);
        assertEquals("您的账号或者密码不符合规则", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_password, PASSWORD);
        click(register, R.id.bt_save);
        waitUntil(register::isFinishing);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AppManager.getInstance().getToken().isEmpty());
        RegisterSuccessActivity success = Robolectric.buildActivity(RegisterSuccessActivity.class, next).setup().get();
        assertEquals("密码: " + PASSWORD, text(success, R.id.tv_password));

        RegisterActivity again = Robolectric.setupActivity(RegisterActivity.class);
        type(again, R.id.tv_account, EMAIL);
        type(again, R.id.et_password, PASSWORD);
        click(again, R.id.bt_save);
        waitForToast("该账号已注册");
        assertFalse(again.isFinishing());
    }

    // The screen's own checks, a wrong password (1010), then a login that stores the token
    @Test
    public void loginChecksInputRefusesWrongPasswordAndSignsIn() throws Exception {
        register("phone");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_account, "a@b.c");
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.bt_login);
        assertEquals("您输入的账号不正确", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_account, EMAIL);
        type(login, R.id.et_password, "wrong12");
        click(login, R.id.bt_login);
        waitForToast("密码错误或账户不存在");
        assertEquals("", text(login, R.id.et_password));
        assertEquals("", AppManager.getInstance().getToken());

        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.bt_login);
        waitUntil(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AppManager.getInstance().getToken().isEmpty());

        // with the server out of reach the screen says the login failed
        MonitorManager.getInstance().setBaseUrl("http://127.0.0.1:1");
        LoginActivity offline = Robolectric.setupActivity(LoginActivity.class);
        type(offline, R.id.et_account, EMAIL);
        type(offline, R.id.et_password, PASSWORD);
        click(offline, R.id.bt_login);
        waitForToast("登录失败");
    }

    // A fourth device (1014) lists the signed-in devices; choosing one signs it out
    @Test
    public void fourthDeviceListsDevicesAndSignsOneOut() throws Exception {
        register("tv1");
        signInOn("tv2");
        signInOn("tv3");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_account, EMAIL);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.bt_login);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        LinearLayout list = (LinearLayout) content.getChildAt(0);
        assertEquals(3, list.getChildCount());
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().contains("tv1"));

        list.getChildAt(0).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(login, R.id.bt_login);
        waitUntil(login::isFinishing);
    }

    // The code is sent (countdown), a wrong code is refused (1102), the right one resets
    @Test
    public void findPasswordSendsCodeRefusesWrongCodeAndResets() throws Exception {
        register("phone");
        FindPwdActivity find = Robolectric.setupActivity(FindPwdActivity.class);
        type(find, R.id.et_email, EMAIL);
        PrintStream console = System.out;
        ByteArrayOutputStream mail = new ByteArrayOutputStream();
        System.setOut(new PrintStream(mail, true));
        try {
            click(find, R.id.tv_send);
            waitForToast("发送成功");
        } finally {
            System.setOut(console);
        }
        assertTrue(text(find, R.id.tv_send).endsWith("秒后重试"));
        Matcher code = Pattern.compile(": (\\d{6})").matcher(mail.toString());
        assertTrue(code.find());

        type(find, R.id.tv_account, "000000".equals(code.group(1)) ? "111111" : "000000");
        type(find, R.id.et_password, "newpass");
        click(find, R.id.bt_save);
        waitForToast("无效的验证码");

        type(find, R.id.tv_account, code.group(1));
        click(find, R.id.bt_save);
        waitForToast("重置密码成功");
        assertFalse(signsIn(PASSWORD));
        assertTrue(signsIn("newpass"));
    }

    // A wrong old password (1010) is refused; the right one changes it
    @Test
    public void modifyPasswordChecksOldPassword() throws Exception {
        signInApp(register("phone"));
        ModifyPwdActivity modify = Robolectric.setupActivity(ModifyPwdActivity.class);
        type(modify, R.id.tv_account, "nottheone");
        type(modify, R.id.et_password, "newpass");
        click(modify, R.id.bt_save);
        waitForToast("旧密码错误");

        type(modify, R.id.tv_account, PASSWORD);
        click(modify, R.id.bt_save);
        waitUntil(modify::isFinishing);
        assertEquals("newpass", AppManager.getInstance().getUserPassword());
        assertTrue(signsIn("newpass"));
    }

    // The device account's first password is replaced by the user's own; its user info stores
    // the server's user type in the one store
    @Test
    public void setInitialPasswordReplacesDevicePassword() throws Exception {
        String reply = post("/colobo/api/v3/auth/deviceUser", DEVICE, new FormBody.Builder().build());
        Matcher id = Pattern.compile("\"userNumId\":(\\d+).*\"pwd\":\"(\\w+)\"").matcher(reply);
        assertTrue(reply, id.find());
        ok(callback -> UserRepository.login(id.group(1), id.group(2), "", callback));
        AppDataStore.getInstance().putInt("KEY_USER", 4);
        ok(callback -> UserRepository.fetchUserInfo(new rx.subscriptions.CompositeSubscription(), callback));
        assertEquals(id.group(2), AppManager.getInstance().getInitPassword());
        assertEquals(0, AppDataStore.getInstance().getInt("KEY_USER"));

        InitPwdactivity init = Robolectric.setupActivity(InitPwdactivity.class);
        type(init, R.id.et_password, "mypass1");
        click(init, R.id.bt_save);
        waitUntil(init::isFinishing);
        assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("mypass1", AppManager.getInstance().getUserPassword());
        // spent: the account page offers 修改密码, not 设置密码
        assertEquals("", AppManager.getInstance().getInitPassword());
    }

    // An e-mail bound to another account (1009) is refused; a free one is bound (success screen)
    @Test
    public void bindEmailRefusesTakenEmailAndOpensSuccessScreen() throws Exception {
        register("phone");
        String reply = post("/colobo/api/v3/auth/deviceUser", DEVICE, new FormBody.Builder().build());
        Matcher id = Pattern.compile("\"userNumId\":(\\d+).*\"pwd\":\"(\\w+)\"").matcher(reply);
        assertTrue(id.find());
        ok(callback -> UserRepository.login(id.group(1), id.group(2), "", callback));

        BindEmailActivity bind = Robolectric.setupActivity(BindEmailActivity.class);
        type(bind, R.id.et_account, EMAIL);
        click(bind, R.id.bt_save);
        waitForToast("该邮箱已绑定");

        type(bind, R.id.et_account, "tv@example.com");
        click(bind, R.id.bt_save);
        waitUntil(bind::isFinishing);
        assertEquals("修改邮箱成功", ShadowToast.getTextOfLatestToast());
        assertEquals(id.group(2), AppManager.getInstance().getUserPassword());
        Intent next = shadowOf(bind).getNextStartedActivity();
        BindEmailSuccessActivity success = Robolectric.buildActivity(BindEmailSuccessActivity.class, next).setup().get();
        assertEquals("邮箱 tv@example.com 绑定成功", text(success, R.id.tv_account));
    }

    // The account pages show the account and offer the signed-in actions; sign-out clears the token, closes the
    // screens that wait for it and the page offers log-in again
    @Test
    public void accountPageSignsOutAndClosesLogin() throws Exception {
        String userId = register("phone");
        signInApp(userId);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        PersonalFragment info = new PersonalFragment();
        SettingsFragment page = new SettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, info).commitNow();
        ViewGroup infoRows = (ViewGroup) info.getView();
        assertEquals("账号ID: " + userId, ((TextView) infoRows.getChildAt(0)).getText().toString());
        assertEquals("修改密码", ((TextView) infoRows.getChildAt(4)).getText().toString());
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
        page.showSettings(false);
        ViewGroup rows = (ViewGroup) page.getView();
        assertEquals("修改密码", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("邮箱: " + EMAIL, ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AccountLoginOutDialog dialog = (AccountLoginOutDialog) host.getSupportFragmentManager()
                .findFragmentByTag(AccountLoginOutDialog.TAG);
        dialog.getView().findViewById(R.id.bind_button).performClick();
        waitUntil(login::isFinishing);
        assertEquals("", AppManager.getInstance().getToken());
        assertNull(host.getSupportFragmentManager().findFragmentByTag(AccountLoginOutDialog.TAG));
        page.showSettings(false);
        assertEquals("登录", ((TextView) rows.getChildAt(0)).getText().toString());
    }

    // Customer service from the reset screen (reached from the login screen), the buy tip
    // with and without its text; feedback closes on its button
    @Test
    public void helpScreensOpenAndClose() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.tv_forget);
        Intent forget = shadowOf(login).getNextStartedActivity();
        assertEquals(FindPwdActivity.class.getName(), forget.getComponent().getClassName());
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class, forget).setup().get();
        click(find, R.id.tv_kefu);
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(ProblemActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(ProblemActivity.class, next).setup().get().findViewById(R.id.tv_qq));
        Intent tip = new Intent(RuntimeEnvironment.getApplication(), BuyTipActivity.class).putExtra("hasText", false);
        BuyTipActivity buyTip = Robolectric.buildActivity(BuyTipActivity.class, tip).setup().get();
        assertEquals(View.INVISIBLE, buyTip.findViewById(R.id.tv_tip_title).getVisibility());
        BuyTipActivity withText = Robolectric.setupActivity(BuyTipActivity.class);
        assertEquals("购买说明", ((TextView) withText.findViewById(R.id.tv_tip_title)).getText().toString());
        FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        click(feedback, R.id.tv_sure);
        assertTrue(feedback.isFinishing());
    }

    /** Registers EMAIL/PASSWORD from the given device; returns the account number. */
    private String register(String deviceId) throws Exception {
        String reply = post("/colobo/api/v3/auth/register", deviceId, new FormBody.Builder()
                .add("email", EMAIL).add("passwd", PASSWORD).build());
        Matcher id = Pattern.compile("\"userNumId\":(\\d+)").matcher(reply);
        assertTrue(reply, id.find());
        return id.group(1);
    }

    private void signInOn(String deviceId) throws Exception {
        post("/colobo/api/v2/auth/login", deviceId, new FormBody.Builder()
                .add("accountId", "").add("email", EMAIL).add("passwd", PASSWORD).build());
    }

    private void signInApp(String userId) throws Exception {
        ok(callback -> UserRepository.login(userId, PASSWORD, "", callback));
    }

    private interface Job {
        void run(ResultCallback callback) throws Exception;
    }

    /** Runs a UserRepository job and waits for its success. */
    private void ok(Job job) throws Exception {
        boolean[] done = new boolean[2];
        job.run(new ResultCallback() {
            @Override
            public void onSuccess() {
                done[0] = done[1] = true;
            }

            @Override
            public void onError(int errorCode) {
                done[1] = true;
            }
        });
        waitUntil(() -> done[1]);
        assertTrue(done[0]);
    }

    /** Whether EMAIL signs in with the given password, straight at the backend. */
    private boolean signsIn(String password) throws Exception {
        return post("/colobo/api/v2/auth/login", "check", new FormBody.Builder()
                .add("accountId", "").add("email", EMAIL).add("passwd", password).build()).contains("\"token\"");
    }

    private String post(String path, String deviceId, FormBody body) throws Exception {
        Request request = new Request.Builder().url(backend.getBaseUrl() + path).header("deviceId", deviceId)
                .post(body).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
