/*
 * Registers an account from an email and password typed on a TV screen. onClick validates the two
 * fields, then register() posts them as a form through HttpEngine, wrapped in an Observable whose
 * result is handled on the main thread. On success, the token, user id, password and email go into
 * AppManager, LoginSuccessEvent is posted, the success page opens and this page finishes. When the
 * custom keyboard setting is on, the fields open an InputDialog instead of the system keyboard,
 * and accountFocused records which field gets focus back when the dialog closes.
 */
package com.brivetor.colobo.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.brivetor.colobo.live.login.LoginSuccessEvent;
import com.brivetor.colobo.live.settings.InputDialog;
import com.brivetor.colobo.live.settings.ToastView;
import com.brivetor.colobo.live.widget.KeyboardHelper;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.RegisterBean;
import com.tv.core.service.net.ApiManager;
import com.tv.core.service.net.HttpEngine;
import com.tv.core.utils.EventBus;
import com.tv.core.utils.JsonParser;
import com.tv.core.utils.Logger;


import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.IOException;

import me.jessyan.autosize.AutoSizeCompat;

/**
 * 注册账号的页面
 */
public class RegisterActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener {

    private Button resetButton,saveButton;

    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView titleText;

    /**
     * Records which field opened the shared InputDialog, so that its onClose returns focus to that
     * field.
     */
    private boolean accountFocused = true;

    /**
     * Used as the log tag when the response cannot be read or parsed.
     */
    public static String DIALOG_TAG = "AccountCompileDialog";

    private ToastView toast;
    /**
     * Created on first use and reused for both fields.
     */
    private InputDialog inputDialog;

    /**
     * The form is built when the subscription starts. It sends an empty accountId, the account
     * text untrimmed as email, and the password text trimmed.
     */
    private void register() {


        Subscription sub = Observable.create(new Observable.OnSubscribe<RegisterBean>() {
            @Override
            public void call(Subscriber<? super RegisterBean> emitter) {

                okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder()
                        .add("accountId", "")
                        .add("email", accountEdit.getText().toString())
                        .add("passwd", passwordEdit.getText().toString().trim());
                okhttp3.FormBody requestBody = builder.build();

                okhttp3.Request request = ApiManager.getInstance().buildRegisterRequest(requestBody);
                // An IO failure goes to onError, which shows the network-error toast. Any
                // response, even an unparseable one, goes to onNext, as a parsed bean or null.
                HttpEngine.getInstance().enqueue(request, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (response.body() != null) {
                                String category = response.body().string();
                                RegisterBean deviceBean = JsonParser.getInstance().fromJson(category, RegisterBean.class);
                                emitter.onNext(deviceBean);
                            } else {
                                // A null result is handled in onNext as an unknown error and shows
                                // the generic account-or-password message.
                                emitter.onNext(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.onNext(null);
                            Logger.log(DIALOG_TAG,"e:"+e.getMessage());
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegisterBean>() {
                    @Override
                    public void onError(Throwable e) {
                        toast.show("网络异常，请稍后重试");

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(RegisterBean o) {
                        // Success needs a non-null bean, non-null data and errCode 0. The stored
                        // password is read again from the field, trimmed, to match what was sent.
                        if(o!=null&&o.getData()!=null&&o.getErrCode()==0){
                            AppManager.getInstance().setToken(o.getData().getToken());
                            AppManager.getInstance().setUserId(o.getData().getUserNumId()+"");
                            AppManager.getInstance().setUserPassword(passwordEdit.getText().toString().trim());
                            AppManager.getInstance().setEmail(o.getData().getEmail());

                            EventBus.getInstance().post(new LoginSuccessEvent());
                            startActivity(new Intent(RegisterActivity.this, RegisterSuccessActivity.class));
                            finish();
                        }else{
                            // Codes 1013 and 1009 get their own messages. Any other code, or a
                            // null bean, gets the generic message.
                            if (o != null && o.getErrCode() == 1013 ) {
                                toast.show("同一台设备注册账号的次数不能超过3次");
                            } else if (o != null && o.getErrCode() == 1009 ) {
                                toast.show("该账号已注册");

                            } else {//如果是其它错误
                                toast.show("请检查您输入的账号或者密码是否有效");
                            }
                        }
                    }


                });

        // Kept in the inherited subscriptions list together with the page's other subscriptions.
        subscriptions.add(sub);
    }


    /**
     * Limits typed characters in the account field to AppConstants.urlChars and reports a
     * text-password input type to the IME.
     */
    DigitsKeyListener accountKeyListener = new DigitsKeyListener() {
        @Override
        protected char[] getAcceptedChars() {
            return AppConstants.urlChars.toCharArray();
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
    };
    /**
     * Same as the account listener, but the allowed set is AppConstants.alphanumericChars.
     */
    DigitsKeyListener passwordKeyListener = new DigitsKeyListener() {
        @Override
        protected char[] getAcceptedChars() {
            return AppConstants.alphanumericChars.toCharArray();
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
    };

    @Override
    public Resources getResources() {
        try {
            AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), 1920f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getResources();
    }

    /**
     * Reset clears both fields. Save checks the account, then the password, and calls register()
     * only if every check passes.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_reset:
                passwordEdit.setText("");
                accountEdit.setText("");
                break;


            case R.id.bt_save:
                // The account must be non-empty and contain "@"; "user" is rejected, while "a@b"
                // passes.
                if (TextUtils.isEmpty(accountEdit.getText().toString())
                        || !accountEdit.getText().toString().contains("@")) {
                    toast.show("您的账号或者密码不符合规则");
                    return;
                }
                // A password of at least 6 characters is required here; for example "12345" shows
                // the shared account-or-password message.
                if (TextUtils.isEmpty(passwordEdit.getText().toString())
                        || !(passwordEdit.getText().toString().length() >= 6)) {
                    toast.show("您的账号或者密码不符合规则");
                    return;
                }

                String str = passwordEdit.getText().toString();
                // 判断字符串是否为空
                if (TextUtils.isEmpty(str)) {
                    toast.show("您的密码不符合规则");
                    return;
                }

                // 判断字符串长度是否小于 6
                if (str.length() < 6) {
                    toast.show("您的密码不符合规则");
                    return;
                }

                // 判断字符串长度是否大于 14
                if (str.length() > 14) {
                    toast.show("您的密码不符合规则");
                    return;
                }

                //注册逻辑
                register();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With the custom keyboard on, the system keyboard stays hidden, and clicking a field
        // opens InputDialog instead.
        if (AppManager.getInstance().isCustomKeyboardUsed()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        setContentView(R.layout.layout_account_edit);

        toast = new ToastView(this);

        resetButton = findViewById(R.id.bt_reset);
        saveButton =  findViewById(R.id.bt_save);
        accountEdit = findViewById(R.id.tv_account);
        accountEdit.setKeyListener(accountKeyListener);
        titleText = findViewById(R.id.tv_title);
        passwordEdit = findViewById(R.id.et_password);
        passwordEdit.setKeyListener(passwordKeyListener);


        resetButton.setOnFocusChangeListener(this);
        saveButton.setOnFocusChangeListener(this);
        resetButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        titleText.setText("注册账户");


        // Returning false leaves editor actions to the default handling.
        accountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        accountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppManager.getInstance().isCustomKeyboardUsed()){
                    // Set before the dialog opens, so that onClose refocuses the account field.
                    accountFocused = true;
                    showInputDialog(accountEdit);
                }else{
                    KeyboardHelper.showSoftInput(accountEdit);
                }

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
                if(AppManager.getInstance().isCustomKeyboardUsed()){
                    // Set before the dialog opens, so that onClose refocuses the password field.
                    accountFocused = false;
                    showInputDialog(passwordEdit);
                }else{
                    KeyboardHelper.showSoftInput(passwordEdit);
                }

            }
        });
    }

    /**
     * Opens the page with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);

        context.startActivity(intent);
    }

    /**
     * Both buttons show white text while focused and cate_fault when not; any other view is
     * ignored.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.bt_reset:
                if (hasFocus) {
                    resetButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    resetButton.setTextColor(getResources().getColor(R.color.cate_fault));
                }
                break;

            case R.id.bt_save:
                if (hasFocus) {
                    saveButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    saveButton.setTextColor(getResources().getColor(R.color.cate_fault));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Fills the dialog with the field's current text and target, then shows it with the tag
     * "ScreenRoomDialog". The callback is replaced on each call, and its onClose uses
     * accountFocused to pick which field to refocus.
     */
    private void showInputDialog(EditText  editText) {
        if (inputDialog == null) {
            inputDialog = InputDialog.newInstance();
        }

        inputDialog.setInput(editText.getText().toString(), editText);

        if (inputDialog != null) {
            inputDialog.show(getSupportFragmentManager(), "ScreenRoomDialog");
        }

        inputDialog.setCallback(new InputDialog.Callback() {
            @Override
            public void onClose() {
                if(accountFocused){
                    accountEdit.requestFocus();
                }else {
                    passwordEdit.requestFocus();
                }
            }
        });
    }

}
