package com.brivetor.colobo.live.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivetor.colobo.live.InputDialogBase;
import com.cntvlive.player.R;
import com.tv.core.main.AppManager;
import com.tv.core.view.IDownloadView;

/** The forced update's download progress; it stays until the install hand-off. */
public class DownloadProgressDialog extends InputDialogBase {

    private IDownloadView downloadView;
    private int progress;

    public static DownloadProgressDialog newInstance() {
        DownloadProgressDialog dialog = new DownloadProgressDialog();
        dialog.setStyle(0, R.style.ExitFullScreenDialogTheme);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        downloadView = AppManager.getInstance().getView().createDownloadView(getContext());
        downloadView.setProgress(progress);
        return (View) downloadView;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (downloadView != null) {
            downloadView.setProgress(progress);
        }
    }
}
