/*
 * Picks the Crawler that can resolve a stream address, based on the scheme text at its start or,
 * for some schemes, anywhere inside it. matchSpider trims the input and passes it to
 * matchHostSpider. That method walks one long if-else chain and stops at the first test that
 * passes, so the order of the tests decides the winner when several could match. A few branches
 * reuse one instance per class through a static map shared by every caller, while most build a new
 * crawler on each call. Input that no test accepts yields null.
 */
package com.belviza.spider;

import android.util.Log;

import com.belviza.util.StringUtil;
import com.belviza.spider.impl.AhtvAppSpider;
import com.belviza.spider.impl.AhtvSpider;
import com.belviza.spider.impl.AishangSpider;
import com.belviza.spider.impl.AmgSpider;
import com.belviza.spider.impl.ASpider;
import com.belviza.spider.impl.BdtvSpider;
import com.belviza.spider.impl.BesTvTimeSpider;
import com.belviza.spider.impl.BjtvSpider;
import com.belviza.spider.impl.Cc4gSpider;
import com.belviza.spider.impl.CandytvSpider;
import com.belviza.spider.impl.CbgsjtvSpider;
import com.belviza.spider.impl.CbgtvSpider;
import com.belviza.spider.impl.CdtvSpider;
import com.belviza.spider.impl.CetvSpider;
import com.belviza.spider.impl.PlayCleaner;
import com.belviza.spider.impl.SctvSpider;
import com.belviza.spider.impl.SytvSpider;
import com.belviza.spider.impl.ShjySpider;
import com.belviza.spider.impl.ShijiazhuangSpider;
import com.belviza.spider.impl.SnrtvSpider;
import com.belviza.spider.impl.SttvSpider;
import com.belviza.spider.impl.SxrtvSpider;
import com.belviza.spider.impl.SztvSpider;
import com.belviza.spider.impl.TelecomSpider;
import com.belviza.spider.impl.ThreegtvSpider;
import com.belviza.spider.impl.TjiptvSpider;
import com.belviza.spider.impl.TvmcloudSpider;
import com.belviza.spider.impl.UvideoSpider;
import com.belviza.spider.impl.WunewSpider;
import com.belviza.spider.impl.WasuSpider;
import com.belviza.spider.impl.WasuWebSpider;
import com.belviza.spider.impl.WhtvSpider;
import com.belviza.spider.impl.WSpider;
import com.belviza.spider.impl.WxgdSpider;
import com.belviza.spider.impl.WxtvSpider;
import com.belviza.spider.impl.XjdfSpider;
import com.belviza.spider.impl.XwliveSpider;
import com.belviza.spider.impl.XmtvSpider;
import com.belviza.spider.impl.YstappSpider;
import com.belviza.spider.impl.YanbianSpider;
import com.belviza.spider.impl.Yctv2Spider;
import com.belviza.spider.impl.YctvSpider;
import com.belviza.spider.impl.YdasSpider;
import com.belviza.spider.impl.YiwuSpider;
import com.belviza.spider.impl.Yntv2Spider;
import com.belviza.spider.impl.YntvSpider;
import com.belviza.spider.impl.YulinSpider;
import com.belviza.spider.impl.YytvSpider;
import com.belviza.spider.impl.YzntvSpider;
import com.belviza.spider.impl.Yzntv1Spider;
import com.belviza.spider.impl.ZiboSpider;
import com.belviza.spider.impl.ZjtvSpider;
import com.belviza.spider.impl.HabctvSpider;
import com.belviza.spider.impl.HfbtvSpider;
import com.belviza.spider.impl.HhloopSpider;
import com.belviza.spider.impl.HkkpSpider;
import com.belviza.spider.impl.HktvSpider;
import com.belviza.spider.impl.HljtvSpider;
import com.belviza.spider.impl.HntvSpider;
import com.belviza.spider.impl.Hrbtv2Spider;
import com.belviza.spider.impl.HubtvSpider;
import com.belviza.spider.impl.HztvSpider;
import com.belviza.spider.impl.IptvSpider;
import com.belviza.spider.impl.JieyangSpider;
import com.belviza.spider.impl.JlntvSpider;
import com.belviza.spider.impl.JmtvSpider;
import com.belviza.spider.impl.JntvSpider;
import com.belviza.spider.impl.Jxntv1Spider;
import com.belviza.spider.impl.JxntvSpider;
import com.belviza.spider.impl.KszSpider;
import com.belviza.spider.impl.KdsSpider;
import com.belviza.spider.impl.KmtvSpider;
import com.belviza.spider.impl.LntvSpider;
import com.belviza.spider.impl.LotusSpider;
import com.belviza.spider.impl.LztvSpider;
import com.belviza.spider.impl.MeizhouSpider;
import com.belviza.spider.impl.MgtvLbAltSpider;
import com.belviza.spider.impl.MgtvSpider;
import com.belviza.spider.impl.Migu3Spider;
import com.belviza.spider.impl.Migu4Spider;
import com.belviza.spider.impl.Migu5Spider;
import com.belviza.spider.impl.Migu6Spider;
import com.belviza.spider.impl.Migu7Spider;
import com.belviza.spider.impl.MigutwoSpider;
import com.belviza.spider.impl.MstvSpider;
import com.belviza.spider.impl.MuduSpider;
import com.belviza.spider.impl.MyntvSpider;
import com.belviza.spider.impl.NbtvSpider;
import com.belviza.spider.impl.NctvSpider;
import com.belviza.spider.impl.NntvSpider;
import com.belviza.spider.impl.Nttv2Spider;
import com.belviza.spider.impl.NttvSpider;
import com.belviza.spider.impl.NxtvSpider;
import com.belviza.spider.impl.P2pSpider;
import com.belviza.spider.impl.Pplive2Spider;
import com.belviza.spider.impl.PpliveSpider;
import com.belviza.spider.impl.PandatvSpider;
import com.belviza.spider.impl.QqliveSpider;
import com.belviza.spider.impl.QhbtvSpider;
import com.belviza.spider.impl.QingdaoSpider;
import com.belviza.spider.impl.QingkSpider;
import com.belviza.spider.impl.QqhrSpider;
import com.belviza.spider.impl.RzappSpider;
import com.belviza.spider.impl.CztvSpider;
import com.belviza.spider.impl.CstvSpider;
import com.belviza.spider.impl.DltvSpider;
import com.belviza.spider.impl.DsjSpider;
import com.belviza.spider.impl.GdtvSpider;
import com.belviza.spider.impl.GstvSpider;
import com.belviza.spider.impl.GxtvSpider;
import com.belviza.spider.impl.Gxtv2Spider;
import com.belviza.spider.impl.GzstvSpider;
import com.belviza.spider.impl.FztvSpider;
import com.belviza.spider.impl.HttpSpider;
import com.belviza.spider.impl.JiaxingSpider;
import com.belviza.spider.impl.ShantouSpider;
import com.belviza.spider.impl.store.CntvSpider;
import com.belviza.spider.impl.store.Cntv3Spider;
import com.belviza.spider.impl.heosan.CctvSpider;
import com.belviza.spider.impl.heosan.DnwsSpider;
import com.belviza.spider.impl.heosan.Iptv13Spider;
import com.belviza.spider.impl.heosan.ZgydSpider;
import com.belviza.spider.impl.overseas.GegoSpider;
import com.belviza.spider.impl.overseas.GuanQiaoSpider;
import com.belviza.spider.impl.overseas.OffshorePPSpider;
import com.belviza.spider.impl.overseas.OverIPTVSpider;
import com.belviza.spider.impl.overseas.TianShanSpider;
import com.belviza.spider.impl.overseas.loop.BilibiliLbSpider;
import com.belviza.spider.impl.overseas.loop.CibnLbSpider;
import com.belviza.spider.impl.overseas.loop.CibnLoopSpider;
import com.belviza.spider.impl.overseas.loop.DouyuLbSpider;
import com.belviza.spider.impl.overseas.loop.HuyaLbSpider;
import com.belviza.spider.impl.overseas.loop.MgtvLbSpider;
import com.belviza.spider.impl.overseas.loop.vod.MiguVod;
import com.belviza.spider.impl.overseas.loop.vod.YouKuParser;
import com.belviza.spider.impl.overseas.loop.vod.YoutuBeParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, and every method works on the shared spiderCache, so all callers in
 * the process see the same cached crawlers.
 */
public class SpiderMatcher {
    private final static String TAG = "SpiderMatcher";

    /**
     * Keyed both by fully qualified class name (from getSpiderByClass) and by PluginConfig key
     * (from getSpiderByInfo), so both kinds of key share one namespace. Entries are never removed
     * here, and a key may map to null.
     */
    private static Map<String, Crawler> spiderCache = new HashMap<String, Crawler>();

    /**
     * Returns null for a null config. Otherwise it returns the crawler cached under info.getKey(),
     * creating and caching an InfoSpider built from this config the first time that key is seen. A
     * later config with the same key gets the first instance back, even if its other settings
     * differ.
     */
    private static Crawler getSpiderByInfo(PluginConfig info) {
        Crawler crawler;
        if (info == null) {
            crawler = null;
        } else {
            // The config's key is used directly as the cache key; HashMap accepts a null key, so
            // every config whose key is null shares one slot.
            crawler = getCachedSpider(info.getKey());
            if (crawler == null) {
                crawler = new InfoSpider(info);
                putSpider(info.getKey(), crawler);
            }
        }
        return crawler;
    }

    private static Crawler getSpiderByClass(Class spiderClass) {
        String key = spiderClass.getName();
        Crawler crawler = getCachedSpider(key);
        if (crawler == null) {
            try {
                // Class.newInstance needs an accessible no-argument constructor. Exceptions thrown
                // by the constructor itself are not among those caught below, so they reach the
                // caller.
                crawler = (Crawler) spiderClass.newInstance();
            } catch (IllegalAccessException e) {
                Log.i(TAG, "", e);
            } catch (InstantiationException e) {
                Log.i(TAG, "", e);
            }
            // After a caught failure, crawler is still null and null is stored. getCachedSpider
            // then reports a miss, so this call returns null and the next call for this class
            // tries to build it again.
            putSpider(key, crawler);
        }
        return crawler;
    }

    /**
     * Public entry point: returns null when StringUtil.isEmpty judges the input empty, otherwise
     * the crawler chosen by matchHostSpider for the trimmed string.
     */
    public static Crawler matchSpider(String urlStr) {
        if (!StringUtil.isEmpty(urlStr)) {
            urlStr = urlStr.trim();
            return matchHostSpider(urlStr);
        }
        return null;
    }

    private static Crawler matchHostSpider(String urlStr) {
        Crawler spider = null;
        // Branches that use getSpiderByClass return a cached shared instance. Branches that use
        // new return a new crawler on each call, so no two callers receive the same object from
        // those branches.
        if (urlStr.startsWith("cntv://")) {
            spider = getSpiderByClass(CntvSpider.class);
        } else if (urlStr.startsWith("cntv3://")) {
            spider = getSpiderByClass(Cntv3Spider.class);
        } else if (urlStr.startsWith("telecom://")) {
            spider = getSpiderByClass(TelecomSpider.class);
        } else if (urlStr.startsWith("pplive://")) {
            spider = getSpiderByClass(PpliveSpider.class);
        } else if (urlStr.startsWith("pplive2://")) {
            spider = getSpiderByClass(Pplive2Spider.class);
        } else if (urlStr.startsWith("chinap2p://")) {
            spider = getSpiderByClass(P2pSpider.class);
        } else if (urlStr.startsWith("p2p://")) {
            spider = getSpiderByClass(P2pSpider.class);
        } else if (urlStr.startsWith("letv://")) {
            spider = getSpiderByClass(P2pSpider.class);
        } else if (urlStr.startsWith("dsj://")) {
            spider = new DsjSpider();
        } else if (urlStr.startsWith("migu3://")) {
            spider = getSpiderByClass(Migu3Spider.class);
        } else if (urlStr.startsWith("cetv://")) {
            spider = getSpiderByClass(CetvSpider.class);
        } else if (urlStr.startsWith("migu4://")) {
            spider = getSpiderByClass(Migu4Spider.class);
        } else if (urlStr.startsWith("migu5://")) {
            spider = getSpiderByClass(Migu5Spider.class);
        } else if (urlStr.startsWith("migu6://")) {
            spider = getSpiderByClass(Migu6Spider.class);
        } else if (urlStr.startsWith("migu7://")) {
            spider = getSpiderByClass(Migu7Spider.class);
        } else if (urlStr.startsWith("cbgtv://")) {
            spider = new CbgtvSpider();
        } else if (urlStr.startsWith("cbgsjtv://")) {
            spider = new CbgsjtvSpider();
        } else if (urlStr.startsWith("nbtv://")) {
            spider = new NbtvSpider();
        } else if (urlStr.startsWith("habctv://")) {
            spider = new HabctvSpider();
        } else if (urlStr.startsWith("cztv://")) {
            spider = new CztvSpider();
        } else if (urlStr.startsWith("gdtv://")) {
            spider = new GdtvSpider();
        } else if (urlStr.startsWith("ksz://")) {
            spider = new KszSpider();
        } else if (urlStr.startsWith("sxrtv://")) {
            spider = new SxrtvSpider();
        } else if (urlStr.startsWith("shijiazhuang://")) {
            spider = new ShijiazhuangSpider();
        } else if (urlStr.startsWith("jntv://")) {
            spider = new JntvSpider();
        } else if (urlStr.startsWith("zjtv://")) {
            spider = new ZjtvSpider();
        } else if (urlStr.startsWith("kds://")) {
            spider = new KdsSpider();
        } else if (urlStr.startsWith("ahtv://")) {
            spider = new AhtvSpider();
        } else if (urlStr.startsWith("aishang://")) {
            spider = new AishangSpider();
        } else if (urlStr.startsWith("mgtv://")) {
            spider = new MgtvSpider();
        } else if (urlStr.startsWith("hntv://")) {
            spider = new HntvSpider();
        } else if (urlStr.startsWith("bbloop://")) {
            spider = new BilibiliLbSpider();
        } else if (urlStr.startsWith("vod_tube://")) {
            spider = new YoutuBeParser();
        } else if (urlStr.startsWith("vod_migu://")) {
            spider = new MiguVod();
        } else if (urlStr.startsWith("vod_youku://")) {
            spider = new YouKuParser();
        } else if (urlStr.startsWith("cibnloop://")) {
            // CibnLoopSpider is obtained from its own static getInstance rather than being
            // constructed or cached here.
            spider = CibnLoopSpider.getInstance();
        } else if (urlStr.startsWith("ccloop://")) {
            spider = new CibnLbSpider();
        } else if (urlStr.startsWith("dyloop://")) {
            spider = new DouyuLbSpider();
        } else if (urlStr.startsWith("hyloop")) {
            spider = new HuyaLbSpider();
        } else if (urlStr.contains("mgtvlb://")) {
            spider = new MgtvLbSpider();
        } else if (urlStr.startsWith("ty://")) {
            spider = new TianShanSpider();
        } else if (urlStr.startsWith("osaiptv://")) {
            spider = new OverIPTVSpider();
        } else if (urlStr.startsWith("gego://")) {
            spider = new GegoSpider();
        } else if (urlStr.startsWith("shorepp://")) {
            spider = new OffshorePPSpider();
        } else if (urlStr.startsWith("gqshore://")) {
            spider = new GuanQiaoSpider();
        } else if (urlStr.startsWith("bjtv://")) {
            spider = new BjtvSpider();
        } else if (urlStr.startsWith("sctv://")) {
            spider = new SctvSpider();
        } else if (urlStr.startsWith("gxtv://")) {
            spider = new GxtvSpider();
        } else if (urlStr.startsWith("gxtv2://")) {
            spider = new Gxtv2Spider();
        } else if (urlStr.startsWith("hubtv://")) {
            spider = new HubtvSpider();
        } else if (urlStr.startsWith("nntv://")) {
            spider = getSpiderByClass(NntvSpider.class);
        } else if (urlStr.startsWith("jlntv://")) {
            spider = getSpiderByClass(JlntvSpider.class);
        } else if (urlStr.contains("wasu://")) {
            spider = new WasuSpider();
        } else if (urlStr.contains("wunew://")) {
            spider = new WunewSpider();
        } else if (urlStr.contains("wasu-web://")) {
            spider = new WasuWebSpider();
        } else if (urlStr.contains("jxntv1://")) {
            spider = new Jxntv1Spider();
        } else if (urlStr.contains("yctv://")) {
            spider = new YctvSpider();
        } else if (urlStr.contains("sytv://")) {
            spider = new SytvSpider();
        } else if (urlStr.contains("yctv2://")) {
            spider = new Yctv2Spider();
        } else if (urlStr.contains("hztv://")) {
            spider = new HztvSpider();
        } else if (urlStr.contains("dltv://")) {
            spider = new DltvSpider();
        } else if (urlStr.contains("cstv://")) {
            spider = new CstvSpider();
        } else if (urlStr.contains("wxtv://")) {
            spider = new WxtvSpider();
        } else if (urlStr.contains("whtv://")) {
            spider = new WhtvSpider();
        } else if (urlStr.contains("hktv://")) {
            spider = new HktvSpider();
        } else if (urlStr.contains("cdtv://")) {
            spider = new CdtvSpider();
        } else if (urlStr.contains("lztv://")) {
            spider = new LztvSpider();
        } else if (urlStr.contains("qqhr://")) {
            spider = new QqhrSpider();
        } else if (urlStr.contains("fztv://")) {
            spider = new FztvSpider();
        } else if (urlStr.contains("kmtv://")) {
            spider = new KmtvSpider();
        } else if (urlStr.contains("nctv://")) {
            spider = new NctvSpider();
        } else if (urlStr.contains("gstv://")) {
            spider = new GstvSpider();
        } else if (urlStr.contains("nxtv://")) {
            spider = new NxtvSpider();
        } else if (urlStr.contains("myntv://")) {
            spider = new MyntvSpider();
        } else if (urlStr.contains("xwlive://")) {
            spider = new XwliveSpider();
        } else if (urlStr.contains("hrbtv2://")) {
            spider = new Hrbtv2Spider();
        } else if (urlStr.contains("yntv://")) {
            spider = new YntvSpider();
        } else if (urlStr.contains("yntv2://")) {
            spider = new Yntv2Spider();
        } else if (urlStr.contains("xmtv://")) {
            spider = new XmtvSpider();
        } else if (urlStr.contains("tvmcloud://")) {
            spider = new TvmcloudSpider();
        } else if (urlStr.contains("lntv://")) {
            spider = new LntvSpider();
        } else if (urlStr.contains("tjiptv://")) {
            spider = new TjiptvSpider();
        } else if (urlStr.contains("mgtvlb://")) {
            spider = new MgtvLbAltSpider();
        } else if (urlStr.contains("hfbtv://")) {
            spider = new HfbtvSpider();
        } else if (urlStr.contains("snrtv://")) {
            spider = new SnrtvSpider();
        } else if (urlStr.contains("gzstv://")) {
            spider = new GzstvSpider();
        } else if (urlStr.contains("yzntv://")) {
            spider = new YzntvSpider();
        } else if (urlStr.contains("yzntv1://")) {
            spider = new Yzntv1Spider();
        } else if (urlStr.contains("sttv://")) {
            spider = new SttvSpider();
        } else if (urlStr.contains("yiwu://")) {
            spider = new YiwuSpider();
        } else if (urlStr.contains("hljtv://")) {
            spider = new HljtvSpider();
        } else if (urlStr.contains("qqlive://")) {
            spider = new QqliveSpider();
        } else if (urlStr.contains("wxgd://")) {
            spider = new WxgdSpider();
        } else if (urlStr.contains("qingk://")) {
            spider = new QingkSpider();
        } else if (urlStr.startsWith("iptv://")) {
            spider = new IptvSpider();
        } else if (urlStr.startsWith("rzapp://")) {
            spider = new RzappSpider();
        } else if (urlStr.startsWith("qhbtv://")) {
            spider = new QhbtvSpider();
        } else if (urlStr.startsWith("jxntv://")) {
            spider = new JxntvSpider();
        } else if (urlStr.startsWith("besTvTime://")) {
            spider = new BesTvTimeSpider();
        } else if (urlStr.startsWith("jiaxing://")
                || urlStr.startsWith("shaoxing://")
                || urlStr.startsWith("taizhou://")
                || urlStr.startsWith("qinghai://")
                || urlStr.startsWith("neimenggu://")
                || urlStr.startsWith("chifeng://")
                || urlStr.startsWith("xizang://")
                || urlStr.startsWith("weifang://")) {
            spider = new JiaxingSpider();
        } else if (urlStr.startsWith("shantou://")) {
            spider = new ShantouSpider();
        } else if (urlStr.startsWith("sztv://")) {
            spider = new SztvSpider();
        } else if (urlStr.startsWith("candytv://")) {
            spider = new CandytvSpider();
        } else if (urlStr.startsWith("pandatv://")) {
            spider = new PandatvSpider();
        } else if (urlStr.startsWith("migutwo://")) {
            spider = new MigutwoSpider();
        } else if (urlStr.startsWith("uvideo://")) {
            spider = new UvideoSpider();
        } else if (urlStr.startsWith("qingdao://")) {
            spider = new QingdaoSpider();
        } else if (urlStr.startsWith("hkkp://")) {
            spider = new HkkpSpider();
        } else if (urlStr.startsWith("jmtv://")) {
            spider = new JmtvSpider();
        } else if (urlStr.startsWith("nttv://")) {
            spider = new NttvSpider();
        } else if (urlStr.startsWith("hx002://")) {
            spider = new CctvSpider();
        } else if (urlStr.startsWith("hxzgyd://")) {
            spider = new ZgydSpider();
        } else if (urlStr.startsWith("hxdnws://")) {
            spider = new DnwsSpider();
        } else if (urlStr.startsWith("hxhk://")) {
            spider = new Iptv13Spider();
        } else if (urlStr.startsWith("amg://")) {
            spider = new AmgSpider();
        } else if (urlStr.startsWith("w://")) {
            spider = new WSpider();
        } else if (urlStr.startsWith("mstv://")) {
            spider = new MstvSpider();
        } else if (urlStr.startsWith("yytv://")) {
            spider = new YytvSpider();
        } else if (urlStr.startsWith("a://")) {
            spider = new ASpider();
        } else if (urlStr.startsWith("yulin://")) {
            spider = new YulinSpider();
        } else if (urlStr.startsWith("mudu://")) {
            spider = new MuduSpider();
        } else if (urlStr.startsWith("threegtv://")) {
            spider = new ThreegtvSpider();
        } else if (urlStr.startsWith("cc4g://")) {
            spider = new Cc4gSpider();
        } else if (urlStr.startsWith("bdtv://")) {
            spider = new BdtvSpider();
        } else if (urlStr.startsWith("shjy://")) {
            spider = new ShjySpider();
        } else if (urlStr.startsWith("ydas://")) {
            spider = new YdasSpider();
        } else if (urlStr.startsWith("yanbian://")) {
            spider = new YanbianSpider();
        } else if (urlStr.startsWith("jieyang://")) {
            spider = new JieyangSpider();
        } else if (urlStr.startsWith("meizhou://")) {
            spider = new MeizhouSpider();
        } else if (urlStr.startsWith("ystapp://")) {
            spider = new YstappSpider();
        } else if (PlayCleaner.matches(urlStr)) {
            spider = new PlayCleaner();
        } else if (urlStr.startsWith("http://")) {
            spider = new HttpSpider();
        } else if (urlStr.startsWith("xjdf://")) {
            spider = new XjdfSpider();
        } else if (urlStr.startsWith("ahtvapp://")) {
            spider = new AhtvAppSpider();
        } else if (urlStr.startsWith("lotus://")) {
            spider = new LotusSpider();
        } else if (urlStr.startsWith("nttv2://")) {
            spider = new Nttv2Spider();
        } else if (urlStr.startsWith("hhloop://")) {
            spider = new HhloopSpider();
        } else if (urlStr.startsWith("zibo://")) {
            spider = new ZiboSpider();
        }

        // Still null when no branch matched, which matchSpider passes straight back to its caller.
        return spider;
    }

    /**
     * Overwrites any existing entry for the key, including a null left by a failed build.
     */
    private static void putSpider(String router, Crawler spider) {
        spiderCache.put(router, spider);
    }

    /**
     * Returns null both when the key is absent and when it maps to null. Callers therefore treat
     * the two cases alike and build a new crawler.
     */
    private static Crawler getCachedSpider(String router) {
        Crawler spider = spiderCache.get(router);
        return (spider != null) ? spider : null;
    }
}
