/*
 * Process-wide singleton that drives the TVCore engine and turns a start request into a local HLS
 * play URL. prepareTaskInit gates setup on a daily retry record, the engine library file and the
 * package name, then posts engine initialization to the main thread; init attaches the listener
 * and stop receiver once. start hands the URL to TVCore and blocks until onPrepared supplies
 * playUrl or the timeout passes, caching results per URL. stop, destroy and the stop broadcast
 * reset that state, while shared preferences keep the last URL and an init flag.
 */
package com.zalmemex.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralredor.spider.HttpFileUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class TVBusManager {
    public static final String TAG = TVBusManager.class.getSimpleName();
    private static String lastTvbusKey = "KEY_LAST_TVBUS";
    private static String stateKey = "KEY_TVBUS_STATE";
    /**
     * Set by onPrepared and cleared by start and stop; volatile so the thread waiting in start
     * sees the listener's write.
     */
    private volatile String playUrl;
    private boolean playing;
    private Object lock = new Object();
    /**
     * How long start waits for a play URL; zero makes it wait until notified.
     */
    private long timeoutMs = 5 * 1000;
    private TVCore tvCore = null;
    private static final String USER_AGENT = "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)";
    private int retryLimit = 3;
    private int retryStep = 1;
    /**
     * Maps a requested URL to the play URL the engine reported for it. Keys are held weakly, so an
     * entry lasts only while its key string is still referenced elsewhere, such as by currentUrl.
     */
    private Map<String, String> urlCache = Collections.synchronizedMap(new WeakHashMap<>());
    private String currentUrl = "";
    /**
     * Becomes true once the posted engine initialization finishes without error.
     */
    AtomicBoolean sdkReady = new AtomicBoolean(false);
    /**
     * Guards attachListener so the listener and receiver are set up once per engine; destroy
     * resets it.
     */
    private boolean initialized = false;
    private SharedPreferences prefs = null;
    private Context appContext = null;
    private Map<String, String> headers = new HashMap<String, String>();
    private boolean networkCheckEnabled = false;
    private AtomicBoolean receiverRegistered = new AtomicBoolean(false);
    public String stopAction = "com.lansario.tv.stoptvbus";
    /**
     * Holds the url extra of the latest stop broadcast.
     */
    private AtomicReference<String> stoppedUrl = new AtomicReference<>();
    private BroadcastReceiver sceReceiver = null;
    private TVListener tvListener = new TVListener() {
        @Override
        public void onInfo(String info) {
        }

        @Override
        public void onInited(String msg) {
            HttpFileUtils.debugLog(TAG + "onInited : " + msg);
        }

        // Expects JSON with an "hls" field. A loopback value is cached under currentUrl and sets
        // the init state. Any hls value, cached or not, wakes start. Unparsable JSON or a missing
        // field wakes nothing, so start runs to its timeout.
        @Override
        public void onPrepared(String msg) {
            HttpFileUtils.debugLog(TAG + "onPrepared : " + msg);
            JSONObject json = null;
            try {
                json = new JSONObject(msg);
            } catch (JSONException e) {
            }
            if(json!=null&&json.optString("hls",null)!=null){
                playUrl =json.optString("hls",null);
                if (playUrl.contains("127.0")){
                urlCache.put(currentUrl, "" + playUrl);
                saveInitState(true);
                }
                synchronized (lock) {
                    lock.notifyAll();
                }
            }

        }

        @Override
        public void onStart(String msg) {
            HttpFileUtils.debugLog(TAG + "onStart : " + msg);
        }

        // Cached play URLs are dropped whenever the engine reports a stop.
        @Override
        public void onStop(String msg) {
            HttpFileUtils.debugLog(TAG + "onStop : " + msg);
            urlCache.clear();
        }

        @Override
        public void onQuit(String msg) {
            HttpFileUtils.debugLog(TAG + "onQuit : " + msg);
        }
    };

    /**
     * Runs later on the main looper, so prepareTaskInit usually returns before this sets sdkReady.
     * Any failure leaves sdkReady false, letting a later prepareTaskInit post again.
     */
    private void startSdkInit() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                try {
                    TVCore.initCore(appContext);
                    TVBusManager.getInstance().init(appContext);
                    sdkReady.set(true);
                    Log.v(TAG, "startInitSdk-0319");
                } catch (Throwable e) {
                }
            }
        });
        }

    /**
     * Registers the receiver at most once while receiverRegistered is true. A failed registration
     * is swallowed and leaves the flag false for a later try.
     */
    private void registerStopReceiver() {
        try {
            if (!receiverRegistered.get()) {
                if (sceReceiver == null) {
                    sceReceiver = new SceBroadReceiver();
                }

                this.appContext.registerReceiver(sceReceiver, new IntentFilter(this.stopAction));
                HttpFileUtils.debugLog(TAG + "success to regMonitorSce:" + System.currentTimeMillis());
                this.receiverRegistered.set(true);
            }
            this.headers.put("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
        } catch (Exception e) {

        }

    }

    /**
     * Restarts the last URL that start saved, if one is stored.
     */
    private void restoreLastPlay() {
        String lastHistory = saveOrFetch("", false);
        HttpFileUtils.debugLog(TAG + "||can 前置初始化initService tvbus....." + sdkReady.get() + "lastHistory:" + lastHistory);
        if (!TextUtils.isEmpty(lastHistory)) {
            TVBusManager.getInstance().start(lastHistory);
        }

    }

    private void attachListener() {
        if (tvCore != null && !initialized) {
            tvCore.setTVListener(tvListener);
            this.registerStopReceiver();
            initialized = true;
        }
    }

    private static volatile TVBusManager instance;


    /**
     * Double-checked locking on the volatile field creates the single instance lazily.
     */
    public static TVBusManager getInstance() {
        if (instance == null) {
            synchronized (TVBusManager.class) {
                if (instance == null) {
                    instance = new TVBusManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns -1 when the package info cannot be read.
     */
    public static int getVerCode(Context context) {
        int verCode = -1;
        try {
            verCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return verCode;
    }

    /**
     * True only for one fixed package name, in which case prepareTaskInit skips engine setup.
     */
    public static boolean isBlockDownload(Context context) {
        return context.getPackageName().equals("com.ralredor.tvlive");
    }

    /**
     * With clear set, resets today's retry markers. Otherwise returns true when
     * today's retry count is above 3 and the state flag is set.
     **/
    public  boolean breakStartPre(boolean clear){
        try {

            // Keys carry the day formatted as yyyy-MM-dd, so each calendar day starts with fresh
            // values.
            String _date = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
            String _k = "memorizeFlagRetry_" + _date;
            String _k2 = "memorizeFlagRetry_state:" + _date;
            SharedPreferences sp = appContext.getSharedPreferences("TVBusManager", 4);
            // With no value stored for today the count reads as 1, so the gate stays open.
            int v = sp.getInt(_k, 1);
            if (clear) { //状态切换时 做下清理
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt(_k, 1);
                editor.commit();
                SharedPreferences.Editor editor_stateFlag = sp.edit();
                editor_stateFlag.putBoolean(_k2, true);
                editor_stateFlag.commit();
            } else {
                HttpFileUtils.debugLog(TAG + _k + " lastCount:" + v);
                //启动错误累计3次以上 不允许本地回源
                if ( v > 3 && sp.getBoolean(_k2, false)) {
                    return  true;
                }
            }

        } catch (Throwable e) {

        }

        // Any exception, such as a null appContext, falls through to false and leaves start
        // allowed.
        return  false;
    }

    /**
     * Also stores context as appContext. Returns the engine library's absolute path when it exists
     * as a regular file, otherwise an empty string.
     */
    public String checkSoExist(Context context, boolean getName) {
        this.appContext = context;
        File sofile = TVCore.getLibSoPath(appContext);
        return sofile.exists() && sofile.isFile() ? sofile.getAbsolutePath() : "";
    }

    /**
     * In order, it clears the init flag, unregisters the receiver and stops playback. Then it
     * destroys the engine and resets initialized, so a later init attaches a fresh one. An error
     * at any step is swallowed and skips the rest.
     */
    public void destroy() {
        try {
            this.saveInitState(false);
            if (sceReceiver != null && appContext != null && receiverRegistered.get()) {
                appContext.unregisterReceiver(sceReceiver);
                receiverRegistered.set(false);
            }
            stop("");
            if (tvCore != null) {
                tvCore.destroy();
            }
            tvCore = null;
            initialized = false;
            HttpFileUtils.debugLog("ok destroy:" + System.currentTimeMillis());
        } catch (Throwable e) {
        }
    }

    /**
     * appContext and prefs are set only on the first call with a non-null context; later contexts
     * are ignored.
     */
    public synchronized void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context;
            if (prefs == null) {
                prefs = appContext.getSharedPreferences(TAG, Context.MODE_MULTI_PROCESS);
            }
        }
        if (!initialized) {
            if (tvCore == null) {
                tvCore = TVCore.getInstance(appContext);
                // checkSoExist here only records the context; its path result is discarded.
                if (tvCore == null) {
                    TVBusManager.getInstance().checkSoExist(context, false);
                }
            }
            attachListener();
        }
    }

    /**
     * With networkCheckEnabled false this returns true without any request; otherwise only a 200
     * within five seconds counts.
     */
    public boolean isConnect(String playUrl) {
        HttpURLConnection conn = null;
        try {
            if (!this.networkCheckEnabled) {
                return true;
            }
            URL url = new URL(playUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setRequestProperty("Connection", "close");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return true;
            }
        } catch (Exception e) {

        }
        if (conn != null) {
            conn.disconnect();
        }
        return false;
    }

    /**
     * Returns false without setup while breakStartPre reports today's gate closed. Otherwise it
     * posts engine setup only when setup is not yet ready, the package is not blocked and the
     * library file exists. It then returns the current sdkReady, which the asynchronous setup may
     * not have set yet.
     */
    public boolean prepareTaskInit(Context context) {
        boolean ready = false;
        if (!breakStartPre(false)) {
            if (!sdkReady.get() && !isBlockDownload(context) && !TextUtils.isEmpty(TVBusManager.getInstance().checkSoExist(context, false))) {
                startSdkInit();
            }
            ready = sdkReady.get();
        }
        return ready;


    }

    /**
     * Nothing is written until prefs exists, which init or saveOrFetch creates.
     */
    public void saveInitState(boolean reset) {
        if (prefs != null) {
            prefs.edit().putBoolean(stateKey, reset).apply();
        }
    }

  /**
   * Reads the last saved URL when write is false, or commits url when true. It returns an empty
   * string after a write and when no context is known.
   */
  public String saveOrFetch(String url, boolean write) {
        if (appContext != null && prefs == null) {
            prefs = appContext.getSharedPreferences(TAG, Context.MODE_MULTI_PROCESS);
        }
        if (prefs != null) {
            if (!write) {
                return prefs.getString(lastTvbusKey, "");
            } else {
                prefs.edit().putString(lastTvbusKey, url).commit();
            }
        }
        return "";
    }

    public void setTimeout(long ms) {
        this.timeoutMs = ms;
    }

    public void shutDown(){
        destroy();
    }

    /**
     * Repeating the current URL returns its cached play URL if isConnect accepts it, while a new
     * URL empties the cache. Otherwise the URL is saved as the last one and handed to the engine,
     * and today's retry gate is reset, before the wait for onPrepared.
     */
    public synchronized String start(String url) {
        if (!initialized) {
            init(appContext);
        }
        if (TextUtils.equals(url, currentUrl)) {
            String path = urlCache.get(currentUrl);
            if (path != null) { //有缓存，是否要测试播放地址的可用性
                if (isConnect(path)) {
                    HttpFileUtils.debugLog(TAG + "load cache play url : " + path);
                    return path;
                }
            }
        } else {
            urlCache.clear();
        }

        currentUrl = url;
        playUrl = null;
        saveOrFetch(currentUrl, true);
        if (tvCore == null) {
            tvCore = TVCore.getInstance(appContext);
        }
        if (tvCore != null) {
            tvCore.start(url);
            breakStartPre(true);
        }
        playing = true;
        try {
            synchronized (lock) {
                // Waits in slices until playUrl is set or the deadline passes, recomputing the
                // time left after each wake-up. With timeoutMs 5000, a wake at 1200 ms with no URL
                // waits about 3800 ms more. The result is null on timeout.
                long deadline = System.currentTimeMillis() + timeoutMs;
                long remaining = timeoutMs;
                while (playUrl == null && (timeoutMs <= 0 || remaining > 0)) {
                    lock.wait(timeoutMs <= 0 ? timeoutMs : remaining);
                    remaining = deadline - System.currentTimeMillis();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        HttpFileUtils.debugLog(TAG + "TVBus play url : " + this.playUrl);
        return this.playUrl;
    }

    /**
     * Always clears playUrl but acts only while playing: it wakes waiters on lock, empties the
     * cache and tells the engine to stop. Returns true only when it was playing and an engine
     * exists.
     */
    public synchronized boolean stop(String url) {
        playUrl = null;

        if (playing) {
            HttpFileUtils.debugLog(TAG + "Stop tvbus:" + url);
            playing = false;
            synchronized (lock) {
                lock.notifyAll();
            }
            urlCache.clear();
            if (tvCore != null) {
                if (!TextUtils.isEmpty(url) && tvCore != null) {
                    int code = -1;
                    if (url.startsWith("p2p://tb_") || url.startsWith("tvbus://")) {
                        code = 0;
                        tvCore.stop(0);
                        HttpFileUtils.debugLog(TAG + "TVBus stop : " + code);
                    } else if (url.startsWith("tvbus-")) {
                        try {
                            code = Integer.parseInt(url.substring("tvbus-".length()));
                        } catch (Throwable e) {
                        }
                        tvCore.stop(code);
                        HttpFileUtils.debugLog(TAG + "TVBus stop : " + code);
                    }
                } else {
                    if (tvCore != null) {
                        tvCore.stop(0);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * On the stopAction broadcast, records its url extra and stops the current stream. Errors,
     * including a missing action, are logged and ignored.
     */
    private class SceBroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(stopAction)) {
                    String url = intent.getStringExtra("url");
                    HttpFileUtils.debugLog(TAG + "sce isplaying and stop tvbus:" + url);
                    stoppedUrl.set(url);
                    stop("");
                }
            } catch (Exception e) {
                HttpFileUtils.debugLog(TAG + "fail to receive:" + Log.getStackTraceString(e));
            }

        }
    }
}
