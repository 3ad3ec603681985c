package com.brivetor.colobo.live.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.tv.core.view.IForceUpdateView;

/**
 * The forced update prompt: the upgrade layout without its "later" button, so "update now" is the
 * only way on.
 */
public class ForceUpdateView extends IForceUpdateView {

    private final TextView versionText;
    private final TextView tipText;

    public ForceUpdateView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_upgrade, this);
        versionText = findViewById(R.id.tv_version);
        tipText = findViewById(R.id.tv_update_tip);
        findViewById(R.id.cancel_button).setVisibility(View.GONE);
        Button upgradeButton = findViewById(R.id.upgrade_button);
        upgradeButton.requestFocus();
        upgradeButton.setOnClickListener(v -> {
            if (updateListener != null) {
                updateListener.onUpdateNow();
            }
        });
    }

    @Override
    public void setUpdateContent(String content) {
        tipText.setText(content);
    }

    @Override
    public void setUpdateVersion(String version) {
        versionText.setText(getResources().getString(R.string.discover_new_version) + version);
    }
}
