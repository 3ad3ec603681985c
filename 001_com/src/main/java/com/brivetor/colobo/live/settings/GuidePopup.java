package com.brivetor.colobo.live.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cntvlive.player.R;

/** Shown when the start found no network: tells so, and OK opens the device's network settings. */
public class GuidePopup extends PopupWindow {
    private final Activity activity;

    public GuidePopup(Activity activity) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        TextView text = new TextView(activity);
        text.setText(activity.getString(R.string.setting_wifi) + "，按OK键设置网络");
        text.setTextColor(Color.WHITE);
        text.setTextSize(22);
        text.setPadding(40, 24, 40, 24);
        text.setBackgroundColor(Color.argb(220, 120, 30, 30));
        setContentView(text);
    }

    public void showOver(View anchor) {
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    public void onKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
        dismiss();
    }
}
