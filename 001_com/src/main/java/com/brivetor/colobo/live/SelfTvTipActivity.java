package com.brivetor.colobo.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.colobo.live.account.LocalHttpServer;
import com.brivetor.colobo.live.selfbuild.ChannelChangedEvent;
import com.brivetor.colobo.live.selfbuild.QrCodeUtils;
import com.cntvlive.player.R;
import com.tv.core.utils.EventBus;

import java.io.IOException;

/**
 * Adding self-built channels from a phone: runs LocalHttpServer on a free port while shown and
 * shows the QR of its address; each list posted there is stored and announced.
 */
public class SelfTvTipActivity extends BaseActivity implements LocalHttpServer.ChannelUpdateListener {
    private LocalHttpServer server;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SelfTvTipActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_self_tv_tip);
        int port = 8080;
        while (!LocalHttpServer.isPortAvailable(port)) {
            port++;
        }
        server = new LocalHttpServer(port, this);
        try {
            server.start();
        } catch (IOException e) {
            getToastView().show(getString(R.string.setting_wifi));
            return;
        }
        String url = "http://" + System.getProperty("localserver.host", LocalHttpServer.getLocalIpAddress()) + ":" + port;
        ((TextView) findViewById(R.id.tv_address)).setText(url);
        ((ImageView) findViewById(R.id.im_qr)).setImageBitmap(QrCodeUtils.createQrBitmap(url, 300));
    }

    @Override
    public void onChannelsUpdated() {
        EventBus.getInstance().post(new ChannelChangedEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        server.stop();
    }
}
