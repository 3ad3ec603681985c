package com.ralredor.spider.playback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.ralredor.spider.StringUtils;
import com.zalmemex.engine.TVBusManager;

public class SpiderImpl extends BaseSpider{
TvbusSpider tvbusSpider=null;
    @Override
    public String crawl(Context context, String input) {
        String url=input;
        if(StringUtils.isEmpty(input)) return "";
        if (input.contains("p2p://tb_")) {
            String playUrl=stripScheme(input);
            // the part after "p2p://tb_" is Base64 encoded
            if(input.length()>10){
            String tmp=input.substring(9);
            byte[] b=Base64.decode(tmp,0);
            playUrl=new String(b).trim();
            }
            if (tvbusSpider==null){
                this.startUp(context);
            }
            url = tvbusSpider.crawl(context, playUrl);
        }else if (input.startsWith(CntvSpider.CNTV_PREFIX)) {
            CntvSpider clean = new CntvSpider();
            url = clean.crawl(context, input);
        } else if(!input.startsWith("chinap2p://")){
            url=null;
        }

        return url;
    }
    public void setTimeout(long timeout){
    TVBusManager.getInstance().setTimeout(timeout);
    }
    public void shutDown(){
        TVBusManager.getInstance().shutDown();
    }

    public void  startUp(Context context){
        if (tvbusSpider==null){
            tvbusSpider=new TvbusSpider();
            if (context!= null)
            tvbusSpider.prepare(context);
        }

    }
    public void stopPlay(String url){
        // Only tb_ inputs reach the manager, whose stop maps that prefix to engine stop code 0.
        if(!TextUtils.isEmpty(url)&&url.startsWith("p2p://tb_")){
            TVBusManager.getInstance().stop(url);
        }
    }
}
