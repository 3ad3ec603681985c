/*
 * Shows a buy-or-cancel prompt. The constructor inflates the layout, gives the buy button focus,
 * and forwards clicks on buy and cancel to the OnBuyListener as onBuy and cancel. Both buttons
 * show white text when focused and another color otherwise.
 */
package com.brivetor.colobo.live.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.tv.core.main.AppManager;
import com.tv.core.view.IRightVipView;

public class RightVipView extends IRightVipView {

    private IRightVipView.OnBuyListener buyListener;
    private Button buyButton;



    public RightVipView(Context context) {
        this(context,null,0);
    }
    @Override
    public void setOnBuyListener(IRightVipView.OnBuyListener listener ){
        this.buyListener = listener;
    }

    public RightVipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_middle_vip_tip,this);

        buyButton = findViewById(R.id.bt_buy);
        TextView textView = findViewById(R.id.tv_vip_text);
        TextView tvTitle = findViewById(R.id.tv_vip_title);
        Button cancelButton = findViewById(R.id.cancel_button);
        // Focus is requested before the focus listener is attached, so gaining focus here does not
        // recolor the button; the box-user branch below sets the focused color directly.
        buyButton.requestFocus();
        buyButton.setOnFocusChangeListener( (view, hasFocus) -> {
            if (hasFocus) {
                buyButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                buyButton.setTextColor(getResources().getColor(R.color.black_full_66));
            }
        });


        cancelButton.setOnFocusChangeListener( (view, hasFocus) -> {
            if (hasFocus) {
                cancelButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                cancelButton.setTextColor(getResources().getColor(R.color.black_full_66));
            }
        });

        buyButton.setOnClickListener( view -> {
            // Clicks before setOnBuyListener is called do nothing.
            if(buyListener != null) {
                buyListener.onBuy();
            }

        });

        cancelButton.setOnClickListener(view -> {
            if(buyListener != null) {
                buyListener.cancel();
            }
        });

        if(AppManager.getInstance().isBoxUser()){
            buyButton.setTextColor(getResources().getColor(R.color.white));
        }


    }
}
