/*
 * Shows a static FAQ page that renders a QQ feedback line with part of its text recolored and
 * loads a QQ image into the QR view. It needs no data from the intent.
 */
package com.brivetor.colobo.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.widget.MyImageView;
import com.tv.core.utils.ImageLoader;

import me.jessyan.autosize.AutoSizeCompat;

/**
 * 常见问题解答页面
 */
public class ProblemActivity extends BaseActivity {

    private MyImageView qrCodeImage = null;

    /**
     * Opens the page with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ProblemActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Resources getResources() {
        // Scales density against a 1920-unit-wide design; a failure is only printed.
        try {
            AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), 1920f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_problem_view);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        qrCodeImage = findViewById(R.id.ercodeImage);
        TextView qqTv = findViewById(R.id.tv_qq);
        MyImageView wechatImage = findViewById(R.id.wechat_image);
        LinearLayout wechatLayout = findViewById(R.id.ll_wechat);
        SpannableStringBuilder ssb = new SpannableStringBuilder(getResources().getString(R.string.qq_feedback));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.gold_color));
        // Characters 0 to 5 keep their default color, and everything from index 6 to the end turns
        // gold. setSpan throws if the string has fewer than 6 characters.
        ssb.setSpan(colorSpan, 6, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        qqTv.setText(ssb);
        // The image comes from a bundled drawable, so no network address is involved.
        ImageLoader.load(ProblemActivity.this, R.drawable.qq, qrCodeImage);
    }

}
