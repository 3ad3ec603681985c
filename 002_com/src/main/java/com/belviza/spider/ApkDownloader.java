package com.belviza.spider;

import android.content.Context;

import com.belviza.spider.impl.ResolverSpider;
import com.ralredor.spider.HttpFileUtils;

import java.io.File;

/** Downloads the app's upgrade package, from the address the resolver host gives for apk://{package}, to the files folder. */
class ApkDownloader implements Runnable {
    private final Context context;

    ApkDownloader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String url = ResolverSpider.resolve("apk://" + context.getPackageName());
        if (SpiderUtils.isPlayUrl(url)) {
            HttpFileUtils.downloadFile("UTF-8", url, null, new File(context.getFilesDir(), "upgrade.apk").getAbsolutePath());
        }
    }
}
