package com.belviza.spider;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

/**
 * Loads the channels' streams file and wakes getDefaultStream's wait. When the file is missing, it first fetches
 * the signed list (/gslb/streams) and keeps it as that file; a failed fetch leaves no file.
 */
class SpiderInitTask implements Runnable {
    @Override
    public void run() {
        Context context = SpiderAgent.getContext();
        File file = new File(context.getFilesDir(), "streams.json");
        if (!file.exists()) {
            try {
                SpiderAgent.checkJarLocal(file.getPath(), SpiderAgent.signUrl(context, null, new HashMap<String, String>()));
            } catch (Exception e) {
                file.delete();
                SpiderUtils.log("no streams list: " + e);
            }
        }
        SpiderAgent.loadStreamsFile();
        synchronized (SpiderAgent.lock) {
            SpiderAgent.lock.notifyAll();
        }
    }
}
