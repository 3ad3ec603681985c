package com.brivetor.colobo.live.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivetor.colobo.live.InputDialogBase;
import com.brivetor.colobo.live.event.StartUpdateEvent;
import com.brivetor.colobo.live.event.UpdateClickedEvent;
import com.cntvlive.player.R;
import com.tv.core.main.AppManager;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.EventBus;
import com.tv.core.view.IForceUpdateView;

/**
 * The forced update: the version and notes saved under UPDATE_VERSION / UPDATE_MESSAGE, and
 * "update now" as the only way on. It can't be cancelled; "update now" posts the same events as
 * the ordinary dialog, with IS_FORCE_UPDATE set.
 */
public class ForceUpdateDialog extends InputDialogBase {

    public static ForceUpdateDialog newInstance() {
        ForceUpdateDialog dialog = new ForceUpdateDialog();
        dialog.setStyle(0, R.style.ExitFullScreenDialogTheme);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IForceUpdateView view = AppManager.getInstance().getView().createForceUpdateView(getContext());
        view.setUpdateVersion(AppDataStore.getInstance().getString("UPDATE_VERSION", ""));
        view.setUpdateContent(AppDataStore.getInstance().getString("UPDATE_MESSAGE", ""));
        view.setOnUpdateListener(new IForceUpdateView.OnUpdateListener() {
            @Override
            public void onLater() {
            }

            @Override
            public void onUpdateNow() {
                AppDataStore.getInstance().putBoolean("IS_FORCE_UPDATE", true);
                AppDataStore.getInstance().putBoolean("IS_CLICK_UPDATE", true);
                EventBus.getInstance().post(new StartUpdateEvent());
                EventBus.getInstance().post(new UpdateClickedEvent());
                dismiss();
            }
        });
        return view;
    }
}
