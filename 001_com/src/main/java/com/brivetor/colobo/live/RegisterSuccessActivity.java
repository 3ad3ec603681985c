/*
 * Shows the user id, email and password that the registration flow stored in AppManager, each
 * placed into a string-resource template, and closes when tv_know is clicked.
 */
package com.brivetor.colobo.live;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.tv.core.main.AppManager;

import me.jessyan.autosize.AutoSizeCompat;

public class RegisterSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView knowText;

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
     * Only tv_know is handled; clicking it closes the page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_know:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.register_success);

        TextView idText = findViewById(R.id.tv_id);
        TextView emailText = findViewById(R.id.tv_email);
        TextView passwordText = findViewById(R.id.tv_password);

        // Each value is shown only when it is non-empty; otherwise the TextView keeps its layout
        // text.
        if(!TextUtils.isEmpty(AppManager.getInstance().getUserId())){
            // The register_userid template receives the id through String.format; the email and
            // password lines below work the same way.
            String idStr = String.format(getResources().getString(R.string.register_userid),AppManager.getInstance().getUserId());
            idText.setText(idStr);
        }

        if(!TextUtils.isEmpty(AppManager.getInstance().getEmail())){
            String emailStr = String.format(getResources().getString(R.string.register_email),AppManager.getInstance().getEmail());
            emailText.setText(emailStr);
        }
        if(!TextUtils.isEmpty(AppManager.getInstance().getUserPassword())){
            String passwordStr = String.format(getResources().getString(R.string.register_password),AppManager.getInstance().getUserPassword());
            passwordText.setText(passwordStr);
        }


        knowText = findViewById(R.id.tv_know);


        // The activity is the single click handler, and onClick tells views apart by id.
        knowText.setOnClickListener(this);

    }
}
