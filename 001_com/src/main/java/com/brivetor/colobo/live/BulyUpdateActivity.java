/*
 * Upgrade prompt. It reads the version name and description from the launching Intent's "name" and
 * "des" extras, shows them, and registers a Bugly download listener that only writes progress to
 * the log. Cancel closes the screen; upgrade starts the Bugly download and closes it too. The
 * listener is unregistered in onDestroy.
 */
package com.brivetor.colobo.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tv.core.utils.Logger;

public class BulyUpdateActivity extends BaseActivity implements View.OnClickListener {

    private Button cancelButton;
    private Button upgradeButton;
    private TextView versionText;  //版本号;
    private TextView tipText;

    public void bindClicks() {
        cancelButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
    }

    public void startBuglyDownload() {

        //设置监听器
        Beta.registerDownloadListener(new DownloadListener() {
            @Override
            public void onCompleted(DownloadTask download) {
                Logger.log("beta", "onCompleted");
            }

            @Override
            public void onReceive(DownloadTask download) {
                // Logs the saved and total lengths joined by five dots, for example 512.....2048.
                Logger.log("beta", download.getSavedLength() + "....." + download.getTotalLength());
            }

            @Override
            public void onFailed(DownloadTask download, int i, String s) {
                Logger.log("beta", "onFailed");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                finish();
                break;
            case R.id.upgrade_button:
                Beta.startDownload();
                // finish leads to onDestroy, which unregisters the listener, so progress logging
                // stops once this screen closes.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.layout_upgrade);


        String versionName = getIntent().getStringExtra("name");
        String des = getIntent().getStringExtra("des");
        cancelButton = findViewById(R.id.cancel_button);
        upgradeButton = findViewById(R.id.upgrade_button);
        versionText = findViewById(R.id.tv_version);
        tipText = findViewById(R.id.tv_update_tip);

        // A missing or empty extra leaves the layout's own text in place.
        if (!TextUtils.isEmpty(versionName)) {
            versionText.setText(getResources().getString(R.string.discover_new_version) + versionName);
        }

        if (!TextUtils.isEmpty(des)) {
            tipText.setText(des);
        }

        // Listeners are bound only after the views are found, because bindClicks uses the buttons
        // directly.
        bindClicks();
        startBuglyDownload();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Beta.unregisterDownloadListener();
    }
}
