/*
 * Thin wrapper over the TVBusManager singleton: prepare binds the manager and starts SDK setup,
 * crawl starts a stream and returns its play URL, and release tears the manager down.
 */
package com.ralredor.spider.playback;

import android.content.Context;

import com.zalmemex.engine.TVBusManager;

public class TvbusSpider extends BaseSpider {
    public static final String TAG_PREFIX = "TvbusSpidertag1:";
    private Object lock = new Object();
    private String lastUrl = "";
    private TVBusManager manager = null;
    public boolean prepare(Context context){
        if (manager==null){
            manager=TVBusManager.getInstance();
        }

      return  manager.prepareTaskInit(context);


    }





    public synchronized void release(){
        if(manager!=null) manager.destroy();
        manager=null;
    }
    /**
     * Without a prepared manager this returns the previous result, which starts as an empty
     * string.
     */
    @Override
    public String crawl(Context context, String input){
        if (manager!=null){
            manager.init(context);
            lastUrl = manager.start(input);
        }
         return lastUrl;
    }
}
