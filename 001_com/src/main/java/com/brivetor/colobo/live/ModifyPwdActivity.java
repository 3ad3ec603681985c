/*
 * Sets a new password for the account in the account field, then logs in again with it. The two
 * fields open either a shared InputDialog or the system soft keyboard, depending on AppManager's
 * setting, and accountFocused decides which field regains focus when the dialog closes. Saving
 * reports a click event, checks the password length and calls UserRepository.modifyPassword. On
 * success it calls UserRepository.login with the stored user id and e-mail and the new password.
 * The screen finishes only when that second call succeeds.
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
import com.brivetor.colobo.live.callback.ResultCallback;
import com.brivetor.colobo.live.callback.UserRepository;
import com.brivetor.colobo.live.settings.InputDialog;
import com.brivetor.colobo.live.settings.ToastView;
import com.brivetor.colobo.live.widget.KeyboardHelper;
import com.tv.core.main.AppManager;

import me.jessyan.autosize.AutoSizeCompat;

public class ModifyPwdActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener {
    private EditText accountEditText;
    private EditText passwordEditText;
    private Button saveButton;
    private ToastView toastView5;
    private InputDialog keyboardDialog;
    private boolean accountFocused = true;

    public static void start(Context context) {
        Intent intent = new Intent(context, ModifyPwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With the custom keyboard on, the system IME stays hidden so that only InputDialog takes
        // input.
        if (AppManager.getInstance().isCustomKeyboardUsed())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.layout_modify_pwd);
        toastView5 = new ToastView(this);
        saveButton = findViewById(R.id.bt_save);
        accountEditText = findViewById(R.id.tv_account);
        passwordEditText = findViewById(R.id.et_password);
        // Only the password field gets a restricted key listener; the account field keeps the
        // input settings it gets from the layout.
        passwordEditText.setKeyListener(passwordKeyListener);
        // The activity itself handles the save button's focus and clicks, and both handlers tell
        // views apart by id.
        saveButton.setOnFocusChangeListener(this);
        saveButton.setOnClickListener(this);

        //如果用系统自带键盘，注释掉以下代码
        accountEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        accountEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Custom keyboard: marks the account field as active and opens InputDialog;
                // otherwise KeyboardHelper asks for the system soft keyboard.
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
    }

    //打开键盘对话框
    private void showKeyboard(final EditText focusedView) {
        // One InputDialog is created lazily and shared by both fields.
        if (keyboardDialog == null) {
            keyboardDialog = InputDialog.newInstance();
        }
        keyboardDialog.setInput(focusedView.getText().toString(), focusedView);
        if (keyboardDialog != null) {
            keyboardDialog.show(getSupportFragmentManager(), "ScreenRoomDialog");
        }
        // Replaced on each open, so focus goes back to the field that last opened the dialog, as
        // recorded in accountFocused.
        keyboardDialog.setCallback(new InputDialog.Callback() {
            @Override
            public void onClose() {
                if (accountFocused)
                    accountEditText.requestFocus();
                else passwordEditText.requestFocus();
            }
        });
    }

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
    public void onFocusChange(View v, boolean hasFocus) {
        // Only bt_save is handled, and it turns white on focus and back to the default colour on
        // blur.
        switch (v.getId()) {
            case R.id.bt_save:
                if (hasFocus)
                    saveButton.setTextColor(getResources().getColor(R.color.white));
                else saveButton.setTextColor(getResources().getColor(R.color.cate_fault));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_save) {
            // The event is reported before validation, so rejected attempts are reported too.
            AppManager.getInstance().getConnection().reportEvent("EVENT_CLICK_MODIFY_PASSWORD", "EVENT_CLICK_MODIFY_PASSWORD");
            // The password must be non-empty and at least 6 characters before trimming; "12345" is
            // rejected here and no request is sent.
            if (TextUtils.isEmpty(passwordEditText.getText().toString()) || passwordEditText.getText().toString().length() < 6) {
                toastView5.show("您的密码不符合规则");
                return;
            }
            // Sends the trimmed account and new password with an empty third value.
            UserRepository.modifyPassword(accountEditText.getText().toString().trim(), passwordEditText.getText().toString().trim(), "", new ResultCallback() {
                @Override
                public void onSuccess() {
                    toastView5.show("修改密码成功");
                    // The re-login uses the user id and e-mail stored in AppManager, not the
                    // account field, together with the new password read again from the field.
                    UserRepository.login(AppManager.getInstance().getUserId(), passwordEditText.getText().toString().trim(), AppManager.getInstance().getEmail(), new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            finish();
                        }

                        // A failed re-login leaves the screen open and shows a message.
                        @Override
                        public void onError(int code) {
                            toastView5.show("登录失败");
                        }
                    });
                }

                @Override
                public void onError(int code) {
                    // Code 1010 gets its own message; every other code gets a general failure
                    // message, and the screen stays open either way.
                    if (code == 1010) {
                        toastView5.show("旧密码错误");
                    } else {
                        toastView5.show("修改密码失败");
                    }
                }
            });
        }
    }

    /**
     * Limits the new password to AppConstants.alphanumericChars, and getInputType makes the field
     * a text password field.
     */
    DigitsKeyListener passwordKeyListener = new DigitsKeyListener() {
        protected char[] getAcceptedChars() {
            return AppConstants.alphanumericChars.toCharArray();
        }

        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
    };
}
