package com.brivetor.colobo.live.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivetor.colobo.live.BaseDialog;
import com.brivetor.colobo.live.event.StartUpdateEvent;
import com.cntvlive.player.R;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.EventBus;

/**
 * The forced update: the new version and its notes (stored under UPDATE_VERSION and
 * UPDATE_MESSAGE when the update was found) with only the update button; it can't be closed.
 */
public class ForceUpdateDialog extends BaseDialog {

    public static ForceUpdateDialog newInstance() {
        ForceUpdateDialog dialog = new ForceUpdateDialog();
        dialog.setStyle(0, R.style.ExitFullScreenDialogTheme);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_upgrade, container, false);
        TextView versionText = view.findViewById(R.id.tv_version);
        TextView tipText = view.findViewById(R.id.tv_update_tip);
        Button upgradeButton = view.findViewById(R.id.upgrade_button);
        view.findViewById(R.id.cancel_button).setVisibility(View.GONE);
        versionText.setText(getResources().getString(R.string.discover_new_version)
                + AppDataStore.getInstance().getString("UPDATE_VERSION", ""));
        tipText.setText(AppDataStore.getInstance().getString("UPDATE_MESSAGE", ""));
        upgradeButton.setOnClickListener(v -> {
            AppDataStore.getInstance().putBoolean("IS_FORCE_UPDATE", true);
            AppDataStore.getInstance().putBoolean("IS_CLICK_UPDATE", true);
            EventBus.getInstance().post(new StartUpdateEvent());
        });
        upgradeButton.requestFocus();
        return view;
    }
}
