package com.ralredor.p2p.helper;

import android.content.Context;
import android.content.Intent;

/** Tells the TVBus engine (TVBusManager) to stop what it plays before another link loads. */
public class HelperLoader {
    private static final HelperLoader INSTANCE = new HelperLoader();

    public static HelperLoader getInstance() {
        return INSTANCE;
    }

    public void sendLinkBroadcast(Context context, String url) {
        context.sendBroadcast(new Intent("com.lansario.tv.stoptvbus").putExtra("url", url));
    }
}
