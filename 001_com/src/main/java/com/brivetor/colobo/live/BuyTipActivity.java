/*
 * Purchase tip screen. It shows a fixed QR image, a QQ feedback line whose tail is drawn in the
 * gold color, and a title and description whose visibility follows the boolean "hasText" extra set
 * by start.
 */
package com.brivetor.colobo.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.widget.MyImageView;

import me.jessyan.autosize.AutoSizeCompat;

public class BuyTipActivity extends BaseActivity {

    private MyImageView qrImage = null;
    private TextView titleText;
    private TextView descText;

    public static void start(Context context, boolean hasText) {
        Intent intent = new Intent(context, BuyTipActivity.class);
        intent.putExtra("hasText", hasText);
        context.startActivity(intent);
    }

    @Override
    public Resources getResources() {
        try{
            AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), 1920);
        } catch (Exception e){
            e.printStackTrace();
        }
        return super.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_buytip_view);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Defaults to true, so launching without the extra shows the title and description.
        boolean hasText = getIntent().getBooleanExtra("hasText", true);

        qrImage = findViewById(R.id.ercodeImage);
        final TextView qqText = findViewById(R.id.tv_qq);
        titleText = findViewById(R.id.tv_tip_title);
        descText = findViewById(R.id.tv_des);
        MyImageView wechatImage = findViewById(R.id.wechat_image);

        LinearLayout wechatLayout = findViewById(R.id.ll_wechat);

        SpannableStringBuilder qqStyle = new SpannableStringBuilder(getResources().getString(R.string.qq_feedback));
        //只改变从第6个字符到末尾的文字颜色, 前闭后开;
        qqStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gold_color)),6,qqStyle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        qqText.setText(qqStyle);
        if (hasText == true){
            titleText.setVisibility(View.VISIBLE);
            descText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps both views' space, so the rest of the layout does not
            // shift.
            titleText.setVisibility(View.INVISIBLE);
            descText.setVisibility(View.INVISIBLE);
        }
        qrImage.setImageResource(R.drawable.qq);
    }
}
