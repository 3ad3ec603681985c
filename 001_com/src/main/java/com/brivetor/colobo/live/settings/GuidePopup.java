package com.brivetor.colobo.live.settings;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cntvlive.player.R;

/**
 * Shown over the live view when the network fails: OK opens the system's network settings, BACK
 * closes it. While it shows, the live screen hands it every key.
 */
public class GuidePopup extends PopupWindow {
    private final Activity activity;

    public GuidePopup(Activity activity) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        TextView tipView = new TextView(activity);
        tipView.setText(activity.getString(R.string.setting_wifi) + "\n" + activity.getString(R.string.net_guide_tip));
        tipView.setTextColor(activity.getResources().getColor(R.color.white));
        tipView.setBackgroundColor(activity.getResources().getColor(R.color.dialog_bg));
        tipView.setTextSize(22);
        tipView.setGravity(Gravity.CENTER);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        tipView.setPadding(padding, padding, padding, padding);
        setContentView(tipView);
    }

    /** Shows the guide in the middle of the given view once it is attached. */
    public void showOn(View anchor) {
        anchor.post(() -> {
            if (!isShowing() && !activity.isFinishing()) {
                showAtLocation(anchor, Gravity.CENTER, 0, 0);
            }
        });
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            dismiss();
            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
    }
}
