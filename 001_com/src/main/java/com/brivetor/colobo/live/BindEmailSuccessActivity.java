/*
 * Confirmation screen shown after an email is bound: it fills the bind_email_success string with
 * the email held by AppManager and closes when the button is pressed.
 */
package com.brivetor.colobo.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.tv.core.main.AppManager;

import me.jessyan.autosize.AutoSizeCompat;

public class BindEmailSuccessActivity extends BaseActivity  implements  View.OnClickListener{

    private Button saveButton;
    private TextView accountText;

    public static void start(Context context) {
        Intent intent = new Intent(context, BindEmailSuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Resources getResources() {
        // Scales density against a width of 1920 before returning resources; a failure is printed
        // and the unscaled resources are returned.
        try{
            AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), 1920);
        } catch (Exception e){
            e.printStackTrace();
        }
        return super.getResources();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_save) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.layout_bind_email_success);
        saveButton = findViewById(R.id.bt_save);
        accountText = findViewById(R.id.tv_account);
        // When AppManager has no email, the text view keeps whatever text the layout gives it;
        // otherwise the email is put into the format string.
        if (!TextUtils.isEmpty(AppManager.getInstance().getEmail())) {
            accountText.setText(String.format(getResources().getString(R.string.bind_email_success), AppManager.getInstance().getEmail()));
        }
        saveButton.setOnClickListener(this);
    }
}
