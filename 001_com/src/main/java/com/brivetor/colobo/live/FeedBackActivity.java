/*
 * Feedback screen: it loads the QQ drawable into the QR image through ImageLoader and closes when
 * the confirm text is clicked.
 */
package com.brivetor.colobo.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.widget.MyImageView;
import com.tv.core.utils.ImageLoader;

import me.jessyan.autosize.AutoSizeCompat;

public class FeedBackActivity extends BaseActivity  implements View.OnClickListener{

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Resources getResources() {
        try{
            // Rescales density against a width of 1920 on each call; an exception is printed and
            // the resources are returned regardless.
            AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), 1920);
        } catch (Exception e){
            e.printStackTrace();
        }
        return super.getResources();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the confirm text has this listener, so any other id falls through with no action.
        if (id == R.id.tv_sure) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.layout_feedback);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        TextView sureText = findViewById(R.id.tv_sure);
        TextView wechatTip = findViewById(R.id.tv_wechat);
        MyImageView qrImage = findViewById(R.id.ercodeImage);
        TextView kefuText = findViewById(R.id.tv_kefu);
        TextView emailText = findViewById(R.id.tv_email);
        TextView emailTip = findViewById(R.id.email);
        MyImageView weqrImage = findViewById(R.id.wechatercodeImage);
        ImageLoader.load(this,  R.drawable.qq, qrImage);

        sureText.setOnClickListener(this);
        // Giving the confirm text initial focus lets key navigation start on the control that
        // closes the screen.
        sureText.requestFocus();
    }
}
