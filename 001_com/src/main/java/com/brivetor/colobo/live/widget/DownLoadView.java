/*
 * Download progress view that inflates layout_download_view and shows a progress bar plus a tip
 * line, both updated through setProgress and setDownloadException.
 */
package com.brivetor.colobo.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.tv.core.utils.MonitorManager;
import com.tv.core.view.IDownloadView;

public class DownLoadView extends FrameLayout implements IDownloadView {
    private TextView tipView;
    private ProgressBar progressBar;

    public DownLoadView(Context context) {
        this(context, null);
    }

    public DownLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // If inflation fails, the error is printed and both views stay null, so the setters below
        // do nothing.
        try {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_download_view, this);
            progressBar = findViewById(R.id.progress);
            tipView = findViewById(R.id.download_tip);
            // Registration with MonitorManager is skipped when it has no instance.
            if(MonitorManager.getInstance()!=null) MonitorManager.getInstance().attachView(v,context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDownloadException(String msg) {
        if (tipView != null) {
            tipView.setText("升级发生错误:" + msg);
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (tipView != null) {
            // For progress 42 the tip reads the downloading string followed by "(42%)"; the value
            // is not range-checked here.
            tipView.setText(this.getContext().getResources().getString(R.string.downloading) + "(" + progress + "%)");
        }
    }

}
