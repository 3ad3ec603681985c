/*
 * Shows a full-screen dialog confirming activation. The value given to setSoul is formatted into a
 * resource string, and a remaining-time line comes from TimeUtils. setSoul has to be called before
 * onActivityCreated runs, because the texts are filled only there. Pressing the close button
 * dismisses the dialog and posts an ActiveDismissEvent on the shared EventBus.
 */
package com.brivetor.colobo.live.selfbuild;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.BaseDialog;
import com.brivetor.colobo.live.event.ActiveDismissEvent;
import com.tv.core.utils.EventBus;
import com.tv.core.utils.TimeUtils;

public class ActiveSuccessFragment extends BaseDialog {

    View rootView;
    private TextView soulText;
    private TextView timeText;
    private String soul;

    /**
     * Style 0 is the normal dialog style, so only the theme is overridden here.
     */
    public static ActiveSuccessFragment newInstance() {
        ActiveSuccessFragment settingFragment = new ActiveSuccessFragment();
        settingFragment.setStyle(0, R.style.ExitFullScreenDialogTheme);
        return settingFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.active_success, container, false);
        soulText = rootView.findViewById(R.id.tv_soul);
        timeText = rootView.findViewById(R.id.tv_time);

        Button button = rootView.findViewById(R.id.cancel_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActiveSuccessFragment.this.dismiss();
                // Posted after dismissing so that subscribers learn the dialog was closed through
                // this button.
                EventBus.getInstance().post(new ActiveDismissEvent());
            }
        });
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With a null or empty soul, both texts keep whatever the layout defines.
        if (!TextUtils.isEmpty(soul)) {
            soulText.setText(String.format(getResources().getString(R.string.active_soul), soul));
            try {
                String date = TimeUtils.formatRemainTime(0, false);
                // A formatter result of "vip" gets a fixed label instead of the formatted time
                // string.
                if ("vip".equals(date)) {
                    timeText.setText("Vip已生效");
                } else {
                    timeText.setText(String.format(getResources().getString(R.string.active_time), date));
                }
            } catch (Exception e) {
                // Any exception while formatting leaves the time line blank instead of propagating
                // out of onActivityCreated.
                timeText.setText("");
            }
        }
    }


    public void setSoul(String soul) {
        this.soul = soul;
    }
}
