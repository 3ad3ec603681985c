/*
 * Lets a user reset a forgotten password by email in two steps. The send-code view posts the typed
 * email to the verify endpoint, and the save button posts the email, the code typed in accountEdit
 * and the new password to the reset endpoint. Both requests are built and enqueued inside an Rx
 * Observable that is subscribed on the io scheduler, and the resulting ShareBean is handled on the
 * main thread. A successful send locks the email field and starts a 60-second countdown. A
 * successful reset logs in again and closes the screen once that login succeeds.
 */
package com.brivetor.colobo.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.callback.ResultCallback;
import com.brivetor.colobo.live.callback.UserRepository;
import com.brivetor.colobo.live.settings.InputDialog;
import com.brivetor.colobo.live.widget.KeyboardHelper;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.ShareBean;
import com.tv.core.service.net.ApiManager;
import com.tv.core.service.net.HttpEngine;

import app.config.AppConstants;


import me.jessyan.autosize.AutoSizeCompat;

/**
 * The activity is the click listener for the save button and the send-code view, and the focus
 * listener for the save button; both handlers switch on the view id, so any other id is ignored.
 */
public class FindPwdActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener {
    private InputDialog keyboardDialog;
    private Button saveButton;
    private EditText emailEdit;
    private EditText passwordEdit;
    private EditText accountEdit;
    /**
     * Non-null only while a resend countdown is running; cancelCountDown and startCountDown keep
     * at most one timer alive.
     */
    private CountDownTimer countDownTimer;
    private TextView sendCodeView;
    /**
     * Each field's click handler sets this before the custom keyboard opens: 0 for email, 1 for
     * the code field and 2 for password. onClose treats any value other than 0 or 1 as the
     * password field. It starts at 0.
     */
    private int focusIndex = 0;

    /**
     * No extras are passed; the screen reads what it needs from its own fields and from
     * AppManager.
     */
    public static void start(Context cxt) {
        Intent intent = new Intent(cxt, FindPwdActivity.class);
        cxt.startActivity(intent);
    }

    /**
     * Clearing the field lets a later startCountDown build a fresh timer; calling this with no
     * timer does nothing.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The code field's text is sent under the "code" key; all three field texts are read inside
     * the Observable, on the io scheduler.
     */
    private void resetPassword() {
        rx.Observable.create((rx.Observable.OnSubscribe<ShareBean>) emitter -> {
            okhttp3.FormBody.Builder params = new okhttp3.FormBody.Builder();
            params.add("email", emailEdit.getText().toString());
            params.add("code", accountEdit.getText().toString());
            params.add("pwd", passwordEdit.getText().toString());
            okhttp3.FormBody requestBody = params.build();
            okhttp3.Request call = ApiManager.getInstance().buildNewResetPwdRequest(requestBody);
            // The emitter is handed to the callback, so onNext below runs only when that callback
            // emits into it.
            HttpEngine.getInstance().enqueue(call, new FindPwdShareCallback(this, emitter));
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<ShareBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            // Runs on the main thread because of observeOn, so toasts and finish touch the UI
            // directly. Code 0 means success, 1102 shows the invalid-code toast and 1101 the
            // unbound-or-wrong-email toast; any other code, or a null bean, shows the generic
            // failure toast.
            @Override
            public void onNext(ShareBean shareBean) {
                if (shareBean != null && shareBean.getErrCode() == 0) {
                    getToastView().show("重置密码成功");
                    // Logs in with the stored user id and email and the trimmed new password. The
                    // screen finishes only on login success; a login error leaves it open and
                    // shows nothing.
                    UserRepository.login(AppManager.getInstance().getUserId(), passwordEdit.getText().toString().trim(), AppManager.getInstance().getEmail(), new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            finish();
                        }

                        @Override
                        public void onError(int errCode) {
                        }
                    });
                } else if (shareBean != null && shareBean.getErrCode() == 1102) {
                    getToastView().show("无效的验证码");
                } else if (shareBean != null && shareBean.getErrCode() == 1101) {
                    getToastView().show("没有绑定邮箱或邮箱输入有误");
                } else {
                    getToastView().show("重置密码失败");
                }
            }
        });
    }

    /**
     * Requests a verification code for the typed email, using the same io-then-main-thread pattern
     * as resetPassword.
     */
    private void sendVerifyCode() {
        rx.Observable.create((rx.Observable.OnSubscribe<ShareBean>) emitter -> {
            okhttp3.FormBody.Builder params = new okhttp3.FormBody.Builder();
            params.add("email", emailEdit.getText().toString());
            okhttp3.FormBody requestBody = params.build();
            okhttp3.Request call = ApiManager.getInstance().buildSendVerifyRequest(requestBody);
            HttpEngine.getInstance().enqueue(call, new ShareBeanCallback(this, emitter));
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<ShareBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ShareBean shareBean) {
                // After a successful send, the email field becomes unfocusable and its click
                // listener is removed, so neither keyboard can change it. This keeps the address
                // posted by the later reset equal to the one the code was sent to, and the grey
                // colour marks the field as locked. Codes other than 0 and 1101 show nothing.
                if (shareBean != null && shareBean.getErrCode() == 0) {
                    emailEdit.setFocusable(false);
                    emailEdit.setFocusableInTouchMode(false);
                    emailEdit.setOnClickListener(null);
                    emailEdit.setTextColor(getResources().getColor(R.color.cate_fault));
                    getToastView().show("发送成功");
                    // Send stays unclickable until the countdown's onFinish makes it clickable
                    // again.
                    sendCodeView.setClickable(false);
                    startCountDown();
                } else if (shareBean != null && shareBean.getErrCode() == 1101) {
                    getToastView().show("没有绑定邮箱或邮箱输入有误");
                }
            }
        });
    }


    /**
     * Any earlier timer is cancelled first, so a second call restarts the 60 seconds instead of
     * running two timers that both write the label.
     */
    public void startCountDown() {
        cancelCountDown();
        if (countDownTimer == null) {
            // 60,000 ms in total, with a tick every 1,000 ms.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, truncated: a millisUntilFinished of 59,987 gives 59, so
                    // the label shows 59 before the retry text.
                    final int second = (int) (millisUntilFinished / 1000);
                    sendCodeView.post(() -> {
                        sendCodeView.setText(second + "秒后重试");
                    });

                }

                @Override
                public void onFinish() {
                    sendCodeView.setText("再次发送验证码");
                    sendCodeView.setClickable(true);
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Called for every resource lookup, including this class's colour reads. Each call first
     * reapplies AutoSize's width-based density for a 1920-wide design; if the conversion fails,
     * the error is only printed and the unconverted Resources are still returned.
     */
    @Override
    public Resources getResources() {
        Resources resources;
        try {
            AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), 1920);
        } catch (Exception e) {
            e.printStackTrace();
        }
        resources = super.getResources();
        return resources;
    }

    /**
     * The save path reports its click event before validation, so rejected attempts are counted
     * too. The password is checked before the email: "abc12" (length 5) shows the password toast
     * even when the email is empty. The email only has to be non-empty and contain "@".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_save:
                AppManager.getInstance().getConnection().reportEvent("EVENT_CLICK_FIND_PWD", "EVENT_CLICK_FIND_PWD");
                if (TextUtils.isEmpty(passwordEdit.getText().toString()) || passwordEdit.getText().toString().length() < 6) {
                    getToastView().show("您的密码不符合规则");
                } else if (TextUtils.isEmpty(emailEdit.getText().toString()) || !emailEdit.getText().toString().contains("@")) {
                    getToastView().show("您的邮箱不符合规则");
                } else {
                    resetPassword();
                }
                break;
            // Send-code applies the same email check but no password check.
            case R.id.tv_send:
                if (TextUtils.isEmpty(emailEdit.getText().toString()) || !emailEdit.getText().toString().contains("@")) {
                    getToastView().show("您的邮箱不符合规则");
                } else {
                    sendVerifyCode();
                }
                break;
        }
    }

    /**
     * Typing in the code field is limited to AppConstants.digits. setKeyListener also applies the
     * listener's input type, so this field, like the other two, uses the password variation and is
     * masked.
     */
    DigitsKeyListener accountKeyListener = new DigitsKeyListener() {

        @Override
        protected char[] getAcceptedChars() {
            char[] mAccountChar = AppConstants.digits.toCharArray();
            return mAccountChar;
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
    };

    /**
     * Limits the email field to AppConstants.urlChars; characters outside that set are dropped as
     * they are typed.
     */
    DigitsKeyListener emailKeyListener = new DigitsKeyListener() {

        @Override
        protected char[] getAcceptedChars() {
            char[] mAccountChar = AppConstants.urlChars.toCharArray();
            return mAccountChar;
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
    };

    /**
     * Limits the new password to AppConstants.alphanumericChars.
     */
    DigitsKeyListener passwordKeyListener = new DigitsKeyListener() {

        @Override
        protected char[] getAcceptedChars() {
            char[] mAccountChar = AppConstants.alphanumericChars.toCharArray();
            return mAccountChar;
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // When the in-app keyboard is in use, the system soft input is kept hidden so it never
        // opens over InputDialog.
        if (AppManager.getInstance().isCustomKeyboardUsed()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        setContentView(R.layout.layout_find_pwd);
        saveButton = findViewById(R.id.bt_save);
        sendCodeView = findViewById(R.id.tv_send);
        emailEdit = findViewById(R.id.et_email);
        TextView kefuView = findViewById(R.id.tv_kefu);
        kefuView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        kefuView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    kefuView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    kefuView.setTextColor(getResources().getColor(R.color.visited));
                }
            }
        });
        kefuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProblemActivity.start(FindPwdActivity.this);
            }
        });
        accountEdit = findViewById(R.id.tv_account);
        passwordEdit = findViewById(R.id.et_password);
        accountEdit.setKeyListener(accountKeyListener);
        passwordEdit.setKeyListener(passwordKeyListener);
        emailEdit.setKeyListener(emailKeyListener);
        saveButton.setOnFocusChangeListener(this);
        saveButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        // Initial label; the countdown overwrites it on each tick, and onFinish replaces it with
        // the resend text.
        sendCodeView.setText("发送验证码");

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    int length = s.length();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Returning false leaves editor actions to the default handling; the same holds for the
        // other two fields.
        emailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        // Each field's click handler picks the keyboard. With the custom keyboard, it records the
        // field's focusIndex before opening InputDialog; otherwise it shows the system soft input.
        emailEdit.setOnClickListener(v -> {
            if (AppManager.getInstance().isCustomKeyboardUsed()) {
                focusIndex = 0;
                showKeyboard(emailEdit);
            } else {
                KeyboardHelper.showSoftInput(emailEdit);
            }
        });
        accountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        accountEdit.setOnClickListener(v -> {
            if (AppManager.getInstance().isCustomKeyboardUsed()) {
                focusIndex = 1;
                showKeyboard(accountEdit);
            } else {
                KeyboardHelper.showSoftInput(accountEdit);
            }
        });
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        passwordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppManager.getInstance().isCustomKeyboardUsed()) {
                    focusIndex = 2;
                    showKeyboard(passwordEdit);
                } else {
                    KeyboardHelper.showSoftInput(passwordEdit);
                }
            }
        });
    }

    /**
     * Cancelling the timer here stops any later tick or finish from writing to sendCodeView after
     * the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCountDown();
    }

    /**
     * Only the save button registers this listener; it turns white while focused and cate_fault
     * otherwise, so the focus position is visible.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.bt_save:
                if (hasFocus) {
                    saveButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    saveButton.setTextColor(getResources().getColor(R.color.cate_fault));
                }
                break;
        }
    }

    /**
     * One InputDialog is created lazily and reused for all three fields. Each call passes the
     * field's current text and the field itself through setInput, then shows the dialog.
     */
    public void showKeyboard(EditText edState) {
        if (keyboardDialog == null) {
            keyboardDialog = InputDialog.newInstance();
        }
        String condition = edState.getText().toString();
        keyboardDialog.setInput(condition, edState);
        if (keyboardDialog != null) {
            keyboardDialog.show(getSupportFragmentManager(), "ScreenRoomDialog");
        }
        // The callback is replaced on every call, and onClose reads focusIndex at close time, so
        // it refocuses the field that was clicked last.
        keyboardDialog.setCallback(new InputDialog.Callback() {
            @Override
            public void onClose() {
                // Give focus back to the field the keyboard was opened for
                if (focusIndex == 0) {
                    emailEdit.requestFocus();
                } else if (focusIndex == 1) {
                    accountEdit.requestFocus();
                } else {
                    passwordEdit.requestFocus();
                }
            }
        });
    }
}
