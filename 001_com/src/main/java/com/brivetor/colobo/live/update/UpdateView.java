/*
 * Builds the two-button update prompt with version and tip text. The upgrade button starts
 * focused; focus listeners swap the text colors and the upgrade background so the focused button
 * stands out. Clicks are forwarded to the updateListener inherited from IUpdateView as onUpdateNow
 * or onLater, and the two setters only write text.
 */
package com.brivetor.colobo.live.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.tv.core.main.AppManager;
import com.tv.core.view.IUpdateView;

/**
 * 版本升级的view
 */

public class UpdateView extends IUpdateView {

    private Button upgradeButton;
    private TextView versionText;
    private Button cancelButton;

    private TextView tipText;

    public UpdateView(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_upgrade,this);
        AppManager.getInstance().getConnection();
        cancelButton = findViewById(R.id.cancel_button);
        upgradeButton = findViewById(R.id.upgrade_button);
        versionText = findViewById(R.id.tv_version);
        tipText = findViewById(R.id.tv_update_tip);
        // Upgrade takes focus first, and the three lines below set the colors that match that
        // starting state.
        upgradeButton.requestFocus();
        cancelButton.setTextColor(context.getResources().getColor(R.color.update_two_choose_color));
        upgradeButton.setTextColor(context.getResources().getColor(R.color.white));
        upgradeButton.setBackground(context.getResources().getDrawable(R.drawable.normal_update_bt_focus));
        // Only gaining focus is handled: each listener sets the colors of both buttons, so a loss
        // of focus needs no branch. The cancel button's background is never changed.
        cancelButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    cancelButton.setTextColor(context.getResources().getColor(R.color.white));
                    upgradeButton.setTextColor(context.getResources().getColor(R.color.update_two_choose_color));
                    upgradeButton.setBackground(context.getResources().getDrawable(R.drawable.normal_update_bt_normal));
                }
            }
        });
        upgradeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing.
                if(updateListener != null){
                    updateListener.onUpdateNow();
                }
            }
        });
        upgradeButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    // On refocus the upgrade button uses update_btn_select, not the
                    // normal_update_bt_focus drawable it starts with.
                    upgradeButton.setBackground(context.getResources().getDrawable(R.drawable.update_btn_select));
                    upgradeButton.setTextColor(context.getResources().getColor(R.color.white));
                    cancelButton.setTextColor(context.getResources().getColor(R.color.update_two_choose_color));
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(updateListener != null){
                    updateListener.onLater();
                }
            }
        });
    }

    /**
     * 设置升级内容
     *
     */
    @Override
    public void setUpdateContent(String body) {
        tipText.setText(body);
    }

    /**
     * 升级版本 name
     */
    @Override
    public void setUpdateVersion(String name) {
        // The name is appended directly to the discover_new_version string, with no separator
        // added here.
        versionText.setText( getResources().getString(R.string.discover_new_version) + name);
    }
}
