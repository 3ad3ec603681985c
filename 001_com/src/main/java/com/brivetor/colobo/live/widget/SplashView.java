package com.brivetor.colobo.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.tv.core.view.ISplashView;

/** The start-up screen: a dark page with the current loading message in the middle. */
public class SplashView extends ISplashView {
    private final TextView messageText;

    public SplashView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(16, 24, 40));
        messageText = new TextView(context);
        messageText.setTextColor(Color.WHITE);
        messageText.setTextSize(24);
        addView(messageText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void showMessage(String message) {
        messageText.setText(message);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }
}
