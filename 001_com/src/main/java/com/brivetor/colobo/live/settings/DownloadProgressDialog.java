package com.brivetor.colobo.live.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivetor.colobo.live.BaseDialog;
import com.brivetor.colobo.live.widget.DownLoadView;
import com.cntvlive.player.R;

/**
 * Shows the progress of the update download started from the update dialog.
 */
public class DownloadProgressDialog extends BaseDialog {
    private DownLoadView downloadView;
    private int progress;

    public static DownloadProgressDialog newInstance() {
        DownloadProgressDialog dialog = new DownloadProgressDialog();
        dialog.setStyle(0, R.style.ExitFullScreenDialogTheme);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        downloadView = new DownLoadView(getContext());
        downloadView.setProgress(progress);
        return downloadView;
    }

    /** The download's progress in percent. */
    public void setProgress(int progress) {
        this.progress = progress;
        if (downloadView != null) {
            downloadView.setProgress(progress);
        }
    }
}
