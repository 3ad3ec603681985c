package com.brivetor.colobo.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.callback.ResultCallback;
import com.brivetor.colobo.live.callback.UserRepository;
import com.brivetor.colobo.live.settings.InputDialog;
import com.brivetor.colobo.live.settings.ToastView;
import com.brivetor.colobo.live.widget.KeyboardHelper;
import com.tv.core.main.AppManager;

import me.jessyan.autosize.AutoSizeCompat;

public class BindEmailActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener {

    private Button saveButton;
    private EditText accountEdit;
    private InputDialog inputDialog;
    private ToastView toastView2;
    /**
     * These are the only characters the email field accepts, so characters such as '-', '_' or '+'
     * cannot be typed at all.
     */
    public static String allowedChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890@.";

    public static void start(Context context) {
        Intent intent = new Intent(context, BindEmailActivity.class);
        context.startActivity(intent);
    }

    DigitsKeyListener keyListener = new DigitsKeyListener()
    {
        @Override
        protected char[] getAcceptedChars()
        {
            return allowedChars.toCharArray();
        }

        // setKeyListener copies this value into the EditText's input type, so the field gets the
        // password text variation.
        @Override
        public int getInputType() {
            return android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
    };

    @Override
    public Resources getResources() {
        try{
            // Rescales density against a design width of 1920 on every call. A failure is only
            // logged, and the unscaled resources are returned.
            AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), 1920);
        } catch (Exception e){
            e.printStackTrace();
        }
        return super.getResources();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_save) { //绑定邮箱;
            AppManager.getInstance().getConnection().reportEvent("EVENT_CLICK_BIND_EMAIL", "EVENT_CLICK_BIND_EMAIL");
            // Only emptiness and an '@' are checked, so "a@" passes while "ab" is rejected.
            if (TextUtils.isEmpty(accountEdit.getText().toString()) || (!accountEdit.getText().toString().contains("@"))) { //邮箱为空或不含@;
                toastView2.show("您的邮箱不符合规则");
                return ;
            }

            // Only the third argument carries the typed address.
            UserRepository.modifyPassword("", "", accountEdit.getText().toString(), new ResultCallback() {
                @Override
                public void onSuccess() {
                    toastView2.show("修改邮箱成功");
                    // The screen closes only on success, so after an error the user can edit and
                    // retry.
                    finish();
                }

                @Override
                public void onError(int code) {
                    // Code 1009 alone gets the "already bound" message; every other code gets the
                    // generic failure text.
                    if (code == 1009) {
                        toastView2.show("该邮箱已绑定");
                    } else {
                        toastView2.show("修改邮箱失败");
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (AppManager.getInstance().isCustomKeyboardUsed()) {
            // In TV mode the soft keyboard stays hidden and text comes from InputDialog instead,
            // as the field's click listener shows.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        setContentView(R.layout.layout_bind_email);
        toastView2 = new ToastView(this);
        saveButton = findViewById(R.id.bt_save);
        accountEdit = findViewById(R.id.et_account);
        accountEdit.setKeyListener(keyListener);

        saveButton.setOnFocusChangeListener(this);
        saveButton.setOnClickListener(this);

        //邮箱输入框的点击事件
        accountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppManager.getInstance().isCustomKeyboardUsed()) {
                    showInputDialog(accountEdit);
                } else {
                    KeyboardHelper.showSoftInput(accountEdit);
                }
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() ==  R.id.bt_save) { //绑定邮箱;
            if (hasFocus) {
                saveButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                saveButton.setTextColor(getResources().getColor(R.color.cate_fault));
            }
        }
    }


    /**
     * One dialog is reused per activity. It is given the current text and the target field before
     * every show.
     */
    private void showInputDialog(EditText editText){
        if (inputDialog == null){
            inputDialog = InputDialog.newInstance();
        }
        inputDialog.setInput(editText.getText().toString(),editText);

        if (inputDialog != null) {
            inputDialog.show(getSupportFragmentManager(),"ScreenRoomDialog");
        }
        // Focus returns to the email field on dismiss, so key navigation resumes there.
        inputDialog.setCallback(new InputDialog.Callback() {
            @Override
            public void onClose() {
                accountEdit.requestFocus();
            }
        });
    }
}
