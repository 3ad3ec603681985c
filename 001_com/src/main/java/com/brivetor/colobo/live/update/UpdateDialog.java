/*
 * Shows the update prompt as a dialog and turns the user's choice into analytics and update
 * events. onCreateView takes the view and the reporter from AppManager and binds the listener
 * before onActivityCreated fills in the version and content given through setUpdateInfo. Both
 * choices log EVENT_ORDINARY_UPDATE and dismiss the dialog; only the update-now choice stores
 * flags and posts events.
 */
package com.brivetor.colobo.live.update;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.InputDialogBase;
import com.brivetor.colobo.live.event.StartUpdateEvent;
import com.brivetor.colobo.live.event.UpdateClickedEvent;
import com.tv.core.main.AppManager;
import com.tv.core.utils.Analytics;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.EventBus;
import com.tv.core.view.IUpdateView;

public class UpdateDialog extends InputDialogBase {

    private Analytics statsReporter;
    private IUpdateView updateView;
    private String version;
    private String content;

    private void bindUpdateListener() {
        updateView.setOnUpdateListener(new IUpdateView.OnUpdateListener() {
            @Override
            public void onLater() {
                statsReporter.reportEvent("EVENT_ORDINARY_UPDATE",getResources().getString(R.string.static_ordinary_update_next_tip));
                dismiss();
            }

            @Override
            public void onUpdateNow() {
                statsReporter.reportEvent("EVENT_ORDINARY_UPDATE",getResources().getString(R.string.static_ordinary_update_now));
                // The flags are stored before the events are posted, so any handler that reads
                // them sees a user-chosen, non-forced update.
                AppDataStore.getInstance().putBoolean("IS_FORCE_UPDATE",false);
                AppDataStore.getInstance().putBoolean("IS_CLICK_UPDATE",true);
                EventBus.getInstance().post(new StartUpdateEvent());
                EventBus.getInstance().post(new UpdateClickedEvent());
                dismiss();
            }
        });
    }

    public static UpdateDialog newInstance() {
        UpdateDialog dialog = new UpdateDialog();
        dialog.setStyle(0, R.style.ExitFullScreenDialogTheme);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing version or content is shown as the literal "unknown" rather than left blank.
        if(!TextUtils.isEmpty(version)){
            updateView.setUpdateVersion(version);
        }else{
            updateView.setUpdateVersion("unknown");
        }
        if(!TextUtils.isEmpty(content)){
            updateView.setUpdateContent(content);
        }else{
            updateView.setUpdateContent("unknown");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view comes from AppManager's view factory, so its look is decided by whichever
        // IUpdateView that factory returns.
        updateView = AppManager.getInstance().getView().createUpdateView(getContext());
        statsReporter = AppManager.getInstance().getConnection();
        bindUpdateListener();
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            // Only the release of back is logged, so one press is logged once.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                statsReporter.reportEvent("EVENT_ORDINARY_UPDATE", getResources().getString(R.string.static_ordinary_update_back));
            }
            // Returning false keeps the default back handling for the dialog.
            return false;
        });
        return updateView;
    }

    /**
     * Must be called before onActivityCreated; later calls do not change the shown text.
     */
    public void setUpdateInfo(String version, String content) {
        this.version = version;
        this.content = content;
    }
}
