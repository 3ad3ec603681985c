/*
 * A ProgressDialog whose content is replaced by a loading layout with a rotating image and a tip
 * line. The views exist only once onCreate has run, which happens on the first show, so setTipText
 * before that has no effect.
 */
package com.brivetor.colobo.live.vip;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cntvlive.player.R;

public class LoadingDialog extends ProgressDialog {


    private TextView tipText;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setTipText(String text){
        // Text set before onCreate is dropped, not kept for later.
        if(tipText != null){
            tipText.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.layout_loading,null);
        ImageView loadingImage = view.findViewById(R.id.im_pro);
        tipText = view.findViewById(R.id.tv_tip);
        Animation myAlphaAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.rotate_in);
        // setAnimation attaches rotate_in so it runs when the image is drawn, without starting it
        // here.
        loadingImage.setAnimation(myAlphaAnimation);
        setContentView(view);
    }

    @Override
    public void show() {
        super.show();
    }

}
