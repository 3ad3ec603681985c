/*
 * Shows the promotion panel. The constructor inflates its layout, loads the tip image, and fills
 * in the promotion code from AppManager only when it is non-empty. The underlined tip text and the
 * watch button change color on focus. A click on the tip goes to the PromotionTipListener set
 * through setPromotionTip, and the watch button calls the FORWARD_REWARD function through
 * FunctionRegistry.
 */
package com.brivetor.colobo.live.vip;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.bridge.FunctionRegistry;

import com.cntvlive.player.R;
import com.tv.core.main.AppManager;
import com.tv.core.utils.ImageLoader;
import com.tv.core.view.IMenuGetVipView;

public class PromotionView extends IMenuGetVipView {

    public interface PromotionTipListener {
        void  onClick();
    }


    private PromotionTipListener promotionTipListener;

    public PromotionView(Context context) {
        this(context,null,0);
    }

    public void setPromotionTip( PromotionTipListener listener){
        this.promotionTipListener = listener;
    }


    public PromotionView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PromotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_promotion_view,this);
        TextView title = findViewById(R.id.tv_opreate_tip);
        Button btWarch = findViewById(R.id.bt_watch);
        TextView code = findViewById(R.id.tv_promotion_code);
        ImageView tip = findViewById(R.id.im_promotion_tip);

        ImageLoader.load(getContext(),R.drawable.promo_tip,tip);

        String promotionCode = AppManager.getInstance().getPromotionCode();
        // With an empty code, the layout's own text stays.
        if(!TextUtils.isEmpty(promotionCode)){
            code.setText(promotionCode);
        }

        // setFlags replaces every paint flag, so only underline and anti-aliasing remain set.
        title.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            title.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){
                title.setTextColor(getResources().getColor(R.color.newuser_dis_color));
            }else {
                title.setTextColor(getResources().getColor(R.color.white_80));
            }
        });
        // Ignored until setPromotionTip supplies a listener.
        title.setOnClickListener( v -> {
            if(promotionTipListener != null){
                promotionTipListener.onClick();
            }
        });
        btWarch.setOnClickListener( v ->
                FunctionRegistry.getInstance().callVoidFunction("FORWARD_REWARD"));
        btWarch.setOnFocusChangeListener(  (view, hasFocus) -> {
            if (hasFocus) {
                btWarch.setTextColor(getResources().getColor(R.color.white));
            } else {
                btWarch.setTextColor(getResources().getColor(R.color.black_full_66));
            }
        });
    }






}
