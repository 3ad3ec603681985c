/*
 * Lets a user whose account still has an initial password set a new one. onCreate shows the stored
 * initial password and keeps it in account. The save button requires at least 6 characters and
 * calls UserRepository.modifyPassword with account, the trimmed new password and an empty string.
 * On success it clears the stored initial password and logs in again, finishing once that login
 * succeeds; on failure it shows a toast and finishes.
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

import com.cntvlive.player.R;
import com.brivetor.colobo.live.callback.ResultCallback;
import com.brivetor.colobo.live.callback.UserRepository;
import com.brivetor.colobo.live.settings.ToastView;
import com.brivetor.colobo.live.settings.InputDialog;
import com.brivetor.colobo.live.widget.KeyboardHelper;
import com.tv.core.main.AppManager;

import app.config.AppConstants;

import me.jessyan.autosize.AutoSizeCompat;

/**
 * Handles clicks and focus for the save button only.
 */
public class InitPwdactivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Its own ToastView, built in onCreate, is used instead of getToastView; it is created before
     * any click can reach onClick.
     */
    private ToastView toast;
    private InputDialog keyboardDialog;
    private Button saveButton;
    private EditText passwordEdit;
    private TextView accountView;
    /**
     * Filled from AppManager's initial password only when that value is non-empty; otherwise it
     * stays null and is passed to modifyPassword unchanged.
     */
    String account;

    public static void start(Context cxt) {
        Intent intent = new Intent(cxt, InitPwdactivity.class);
        cxt.startActivity(intent);
    }

    /**
     * Reapplies the 1920-wide AutoSize density before every resource lookup; a conversion failure
     * is only printed, and the resources are returned unconverted.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_save:
                // Length is measured on the untrimmed text with a minimum of 6: "abc12" is
                // rejected and "abc123" is accepted. The return stops modifyPassword from running
                // on rejected input.
                if (TextUtils.isEmpty(passwordEdit.getText().toString()) || passwordEdit.getText().toString().length() < 6) {
                    toast.show("您的密码不符合规则");
                    return;
                }
                UserRepository.modifyPassword(account, passwordEdit.getText().toString().trim(), "", new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        toast.show("设置密码成功");
                        // The first password is spent, as on the server: the account page offers
                        // 修改密码 from now on.
                        AppManager.getInstance().setInitPassword("");
                        // Logs in with the new password and AppManager's user id and email. finish
                        // waits for login success, and a login error leaves the screen open.
                        UserRepository.login(AppManager.getInstance().getUserId(), passwordEdit.getText().toString().trim(), AppManager.getInstance().getEmail(), new ResultCallback() {
                            @Override
                            public void onSuccess() {
                                finish();
                            }

                            @Override
                            public void onError(int errCode) {
                            }
                        });
                    }

                    @Override
                    public void onError(int errCode) {
                        // On failure the screen closes right after the toast, so trying again
                        // means opening it anew.
                        toast.show("设置密码失败");
                        finish();
                    }
                });

                break;
        }
    }

    /**
     * Limits the password to AppConstants.alphanumericChars; setKeyListener also gives the field a
     * masked password input type.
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
        // With the custom keyboard, the system soft input stays hidden so that only InputDialog
        // appears.
        if (AppManager.getInstance().isCustomKeyboardUsed()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        setContentView(R.layout.layout_set_pwd);
        saveButton = findViewById(R.id.bt_save);
        toast = new ToastView(this);
        accountView = findViewById(R.id.tv_account);
        if(!TextUtils.isEmpty(AppManager.getInstance().getInitPassword())){
            accountView.setText(AppManager.getInstance().getInitPassword());
            account = AppManager.getInstance().getInitPassword();
        }
        passwordEdit = findViewById(R.id.et_password);
        passwordEdit.setKeyListener(passwordKeyListener);
        saveButton.setOnFocusChangeListener(this);
        saveButton.setOnClickListener(this);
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
                    showKeyboard(passwordEdit);
                } else {
                    KeyboardHelper.showSoftInput(passwordEdit);
                }
            }
        });
    }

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
     * Reuses one lazily created InputDialog and hands it the field's current text and the field
     * itself. On close it always refocuses passwordEdit, the only editable field on this screen.
     */
    private void showKeyboard(EditText edState) {
        if (keyboardDialog == null) {
            keyboardDialog = InputDialog.newInstance();
        }
        String condition = edState.getText().toString();
        keyboardDialog.setInput(condition, edState);
        if (keyboardDialog != null) {
            keyboardDialog.show(getSupportFragmentManager(), "ScreenRoomDialog");
        }
        keyboardDialog.setCallback(new InputDialog.Callback() {
            @Override
            public void onClose() {
                passwordEdit.requestFocus();
            }
        });
    }
}
