package com.brivetor.colobo.live.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.tv.core.view.ISplashView;

/**
 * The start screen: the app's name and the loading progress, over the whole screen.
 */
public class SplashView extends ISplashView {
    private final ProgressBar progressBar;
    private final TextView progressText;

    public SplashView(Context context) {
        super(context);
        setBackgroundColor(context.getResources().getColor(R.color.dialog_bg));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView nameText = new TextView(context);
        nameText.setText(R.string.app_name);
        nameText.setTextColor(context.getResources().getColor(R.color.white));
        nameText.setTextSize(40);
        column.addView(nameText);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        int barWidth = (int) (400 * context.getResources().getDisplayMetrics().density);
        column.addView(progressBar, new LinearLayout.LayoutParams(barWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressText = new TextView(context);
        progressText.setTextColor(context.getResources().getColor(R.color.white_80));
        column.addView(progressText);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setProgress(0);
    }

    @Override
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }

    @Override
    public void dismiss() {
        setVisibility(GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
