/*
 * Inflates the purchase tip layout and colors part of the QQ feedback text; the other views it
 * looks up are not changed here.
 */
package com.brivetor.colobo.live.vip;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.widget.MyImageView;
import com.tv.core.view.IBuyTipView;

public class BuyTipView extends IBuyTipView {

    public BuyTipView(Context context) {
        this(context, null,0);
    }

    public BuyTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_buytip_view,this);
        MyImageView qrImage = findViewById(R.id.ercodeImage);
        TextView qqText = findViewById(R.id.tv_qq);
        TextView tipTitle = findViewById(R.id.tv_tip_title);
        TextView des = findViewById(R.id.tv_des);
        MyImageView wechatImage = findViewById(R.id.wechat_image);
        LinearLayout wechatLayout = findViewById(R.id.ll_wechat);
        SpannableStringBuilder ssb = new SpannableStringBuilder(getResources().getString(R.string.qq_feedback));
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.gold_color));
        // The gold span runs from index 6 to the end, so a feedback string shorter than 6
        // characters makes setSpan throw. INCLUSIVE_EXCLUSIVE extends the color to text inserted
        // at its start but not at its end.
        ssb.setSpan(span,6,ssb.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        qqText.setText(ssb);

    }
}
