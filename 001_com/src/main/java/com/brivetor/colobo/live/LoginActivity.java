/*
 * Runs the login screen. The account and password fields open either a shared InputDialog or the
 * system soft keyboard, depending on AppManager's custom-keyboard setting. The login button checks
 * lengths, writes the login flag and credentials to AppManager and calls UserRepository.login. Two
 * EventBus subscriptions made in onCreate react to later events and are kept in the inherited
 * subscriptions collection. An AccountInfoEvent starts signIn, whose form request goes through
 * HttpEngine and can end in SignListDialog. The accountFocused flag links the field click handlers
 * to the keyboard dialog's close callback.
 */
package com.brivetor.colobo.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.config.AppConstants;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.callback.ResultCallback;
import com.brivetor.colobo.live.callback.UserRepository;
import com.brivetor.colobo.live.callback.BaseEvent;
import com.brivetor.colobo.live.login.SignListDialog;
import com.brivetor.colobo.live.settings.AccountInfoEvent;
import com.brivetor.colobo.live.settings.InputDialog;
import com.brivetor.colobo.live.settings.TipDialog;
import com.brivetor.colobo.live.settings.ToastView;
import com.brivetor.colobo.live.widget.KeyboardHelper;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.SignListBean;
import com.tv.core.service.net.ApiManager;
import com.tv.core.service.net.HttpEngine;
import com.tv.core.utils.EventBus;



import me.jessyan.autosize.AutoSizeCompat;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public static String ACCOUNT_DIALOG_TAG = "AccountLoginOutDialog";
    /**
     * Every character accountKeyListener accepts: ASCII letters, digits, '@' and '.', so an e-mail
     * address can be typed; login() later sends any account text containing '@' as an e-mail.
     */
    public static String ACCOUNT_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890@.";
    private EditText accountEditText;
    private EditText passwordEditText;
    private Button loginButton;
    private Button registerButton;
    private ToastView toastView4;
    private InputDialog keyboardDialog;
    private SignListDialog signListDialog;
    /**
     * Set by the field click handlers just before showKeyboard and read when the dialog closes to
     * pick which field regains focus; it starts true, so the account field is the default.
     */
    private boolean accountFocused = true;
    private TipDialog dialogManager;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_account_login);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With the custom keyboard on, the system IME is kept hidden so that InputDialog is the
        // only way to type.
        if (AppManager.getInstance().isCustomKeyboardUsed())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toastView4 = new ToastView(this);
        loginButton = findViewById(R.id.bt_login);
        TextView tvForget = findViewById(R.id.tv_forget);
        TextView tv4 = findViewById(R.id.tv_keyboard);
        tv4.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvForget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Focus changes swap the text colour between white and the visited colour, which is the
        // only focus cue these text views get.
        tvForget.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    tvForget.setTextColor(getResources().getColor(R.color.white));
                else
                    tvForget.setTextColor(getResources().getColor(R.color.visited));
            }
        });

        tv4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    tv4.setTextColor(getResources().getColor(R.color.white));
                else
                    tv4.setTextColor(getResources().getColor(R.color.visited));
            }
        });

        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });

        // Opens password recovery and finishes this screen, so going back does not return to it.
        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindPwdActivity.start(LoginActivity.this);
                finish();
            }
        });

        accountEditText = findViewById(R.id.et_account);
        passwordEditText = findViewById(R.id.et_password);
        registerButton = findViewById(R.id.bt_register);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        // Installing these listeners limits the characters each field accepts, and it sets each
        // field's input type from the listener's getInputType.
        accountEditText.setKeyListener(accountKeyListener);
        passwordEditText.setKeyListener(passwordKeyListener);

        loginButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                loginButton.setTextColor(getResources().getColor(R.color.white));
            else loginButton.setTextColor(getResources().getColor(R.color.cate_fault));
        });
        registerButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                registerButton.setTextColor(getResources().getColor(R.color.white));
            else registerButton.setTextColor(getResources().getColor(R.color.cate_fault));
        });

        //如果用系统自带键盘，注释掉以下代码
        accountEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action to the default TextView handling.
                return false;
            }
        });
        // With the custom keyboard, records that the account field is active and opens InputDialog
        // over it; otherwise KeyboardHelper asks for the system soft keyboard.
        accountEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppManager.getInstance().isCustomKeyboardUsed()) {
                    accountFocused = true;
                    showKeyboard(accountEditText);
                } else KeyboardHelper.showSoftInput(accountEditText);
            }
        });
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        passwordEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppManager.getInstance().isCustomKeyboardUsed()) {
                    accountFocused = false;
                    showKeyboard(passwordEditText);
                } else KeyboardHelper.showSoftInput(passwordEditText);
            }
        });
        passwordEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets every key event continue to normal handling.
                return false;
            }
        });
        // Each call adds one subscription to the inherited subscriptions collection.
        observeAccountInfo();
        observeLogoutEvent();
    }

    /**
     * Receives AccountInfoEvent on the main thread and passes its account id, password and e-mail
     * to signIn; null events are dropped.
     */
    public void observeAccountInfo() {
        rx.Subscription subscribe = EventBus.getInstance().toObservable(AccountInfoEvent.class)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())//切换到主线程
                .subscribe(new rx.functions.Action1<AccountInfoEvent>() {
                    @Override
                    public void call(AccountInfoEvent eventBean) {
                        if (eventBean == null)
                            return;
                        signIn(eventBean.getAccountId(), eventBean.getPassword(), eventBean.getEmail());
                    }
                });
        subscriptions.add(subscribe);
    }

    //打开列表选择对话框
    private void showSignListDialog(SignListBean data) {
        // The dialog is built once from the first data and reused; setData refreshes it each time,
        // so a later sign-in result replaces the list shown.
        if (signListDialog == null) {
            signListDialog = new SignListDialog(this, data);
        }
        signListDialog.setData(data);
        signListDialog.show();
    }

    //打开键盘对话框
    private void showKeyboard(final EditText focusedView) {
        // One InputDialog instance is created lazily and shared by both fields for the life of the
        // activity.
        if (keyboardDialog == null) {
            keyboardDialog = InputDialog.newInstance();
        }
        keyboardDialog.setInput(focusedView.getText().toString(), focusedView);
        if (keyboardDialog != null) {
            keyboardDialog.show(getSupportFragmentManager(), "ScreenRoomDialog");
        }
        // The callback is replaced on every open, and onClose reads accountFocused only at close
        // time, so focus returns to whichever field last opened the dialog.
        keyboardDialog.setCallback(new InputDialog.Callback() {
            @Override
            public void onClose() {
                if (accountFocused)
                    accountEditText.requestFocus();
                else passwordEditText.requestFocus();
            }
        });
    }

    public void showTipDialog() {
        // One TipDialog instance is reused and shown under TipDialog.TAG each time the keyboard
        // link is clicked.
        if (dialogManager == null) {
            dialogManager = TipDialog.newInstance();
        }
        if (getSupportFragmentManager() != null)
            dialogManager.show(getSupportFragmentManager(), TipDialog.TAG);
    }

    /**
     * Every resource lookup first reapplies AutoSizeCompat scaling against a design width of 1920,
     * so colours and sizes read here use the scaled metrics; if scaling throws, the trace is
     * printed and the unscaled Resources are still returned.
     */
    @Override
    public Resources getResources() {
        try {
            AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), 1920);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getResources();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                // Checks run in order and stop at the first failure: the account needs at least 7
                // characters and the password at least 6, both counted before trimming. For
                // example, account "abc1234" (7) with password "12345" (5) passes the account
                // checks and stops at the password message.
                if (TextUtils.isEmpty(accountEditText.getText().toString())) {
                    toastView4.show("您输入的账号不正确");
                    return;
                }
                if (accountEditText.getText().toString().length() < 7) {
                    toastView4.show("您输入的账号不正确");
                    return;
                }
                if (TextUtils.isEmpty(passwordEditText.getText().toString()) || passwordEditText.getText().toString().length() < 6) {
                    toastView4.show("请输入符合规则的密码");
                    return;
                }
                // The login flag and the trimmed credentials are stored before the request;
                // login()'s onError sets the flag back to false for every failure code except
                // 1014.
                AppManager.getInstance().setLogin(true);
                AppManager.getInstance().setUserAccount(accountEditText.getText().toString().trim());
                AppManager.getInstance().setUserPassword(passwordEditText.getText().toString().trim());
                login();
                break;
            case R.id.bt_register: {
                // Opens registration and finishes this screen.
                RegisterActivity.start(LoginActivity.this);
                finish();
            }
            break;
        }
    }


    /**
     * Accepted characters come from ACCOUNT_CHARS; getInputType reports a text password variation,
     * which becomes the account field's input type.
     */
    DigitsKeyListener accountKeyListener = new DigitsKeyListener() {
        protected char[] getAcceptedChars() {
            return LoginActivity.ACCOUNT_CHARS.toCharArray();
        }

        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
    };

    /**
     * Same pattern as accountKeyListener, but accepting only AppConstants.alphanumericChars.
     */
    DigitsKeyListener passwordKeyListener = new DigitsKeyListener() {
        protected char[] getAcceptedChars() {
            return AppConstants.alphanumericChars.toCharArray();
        }

        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
    };


    /**
     * 登录请求接口
     */
    private void login() {
        String username = "";
        String emailInfo = "";
        if (accountEditText.getText().toString().contains("@")) {
            emailInfo = accountEditText.getText().toString();
        } else {
            username = accountEditText.getText().toString();
        }
        UserRepository.login(username, passwordEditText.getText().toString().trim(), emailInfo, new ResultCallback() {
            @Override
            public void onSuccess() {
                toastView4.show("登录成功");
                finish();
            }

            @Override
            public void onError(int code) {
                // Code 1010 clears the password field and resets the login flag. Code 1014 leaves
                // the flag and the screen as they are, and any other code resets the flag after a
                // general failure message.
                if (code == 1010) {
                    toastView4.show("密码错误或账户不存在");
                    passwordEditText.setText("");
                    AppManager.getInstance().setLogin(false);
                } else if (code == 1014) {

                } else {
                    toastView4.show("登录失败");
                    AppManager.getInstance().setLogin(false);
                }
            }
        });
    }

    /**
     * Any BaseEvent (posted on sign-out) closes this screen.
     */
    public void observeLogoutEvent() {
        rx.Subscription subscribe = EventBus.getInstance().toObservable(BaseEvent.class)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())//切换到主线程
                .subscribe((rx.functions.Action1<BaseEvent>) offlineMsgEvent -> finish());
        subscriptions.add(subscribe);
    }

    /**
     * Non-empty values are stored in AppManager first, and empty or null ones leave the stored
     * value unchanged; the request itself still sends all three values.
     */
    private void signIn(String username, String passwd, String email) {

        if (!TextUtils.isEmpty(username)) {
            AppManager.getInstance().setUserId(username);
        }
        if (!TextUtils.isEmpty(passwd)) {
            AppManager.getInstance().setUserPassword(passwd);
        }
        if (!TextUtils.isEmpty(email)) {
            AppManager.getInstance().setEmail(email);
        }
        // Observable.create defers the work: the form is built and enqueued only on subscription,
        // on an io thread. SignListCallback is handed the subscriber along with this activity.
        rx.Observable<SignListBean> observable = rx.Observable.create((rx.Observable.OnSubscribe<SignListBean>) subscriber -> {
            //构造请求参数
            okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
            builder.add("accountId", username);
            builder.add("passwd", passwd);
            builder.add("email", email);
            okhttp3.FormBody formBody = builder.build();
            okhttp3.Request request = ApiManager.getInstance().buildMoreDeviceRequest(formBody);
            HttpEngine.getInstance().enqueue(request, new SignListCallback(LoginActivity.this, subscriber));
        });
        // Results arrive on the main thread because onNext may show a dialog.
        rx.Subscription subscribe = observable.subscribeOn(rx.schedulers.Schedulers.io())//在子线程发起请求
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())//切换到主线程
                .subscribe(new rx.Subscriber<SignListBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(SignListBean data) {
                        // Only a zero error code with non-null data opens the list; other results
                        // are dropped, and errors are swallowed by the empty onError.
                        if (data.getErrCode() != 0 || data.getData() == null) {
                            return;
                        }
                        showSignListDialog(data);
                    }
                });
        subscriptions.add(subscribe);
    }
}
