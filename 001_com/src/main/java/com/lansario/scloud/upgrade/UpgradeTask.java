/*
 * Periodically asks a server whether a newer build of a native library exists. When one does, it
 * downloads it, gunzips it when needed, checks its MD5 and stages it on disk as libsce.so.upgrade,
 * then stores the new version in SharedPreferences. A Timer runs startUpgradeRequest on its own
 * thread. Each stage posts message 1 to the handler, with arg1 as the phase and arg2 as the
 * result; the handler sends a report from a background thread and then reschedules the timer. init
 * must run before startTimer, because it sets prefs, the URLs, the storage directory and the local
 * version.
 */
package com.lansario.scloud.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lansario.scloud.ServiceHelper;
import com.lansario.scloud.callback.UpgradeListener;
import com.lansario.scloud.reflect.ReflectUtils;
import com.lansario.scloud.util.CleanUtil;
import com.lansario.scloud.util.CommonUtils;
import com.lansario.scloud.util.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 升级任务
 */
public class UpgradeTask {
    /**
     * Default check period; restoreDefaultInterval also uses it as the first delay.
     */
    private static final long HOURS_3 = 3 * 60 * 60 * 1000l; // 3小时
    private static final long MINS_1 = 1 * 60 * 1000l; // 1分钟
    /**
     * Period and first delay passed to timer.schedule; a delay of 0 means the first check fires as
     * soon as startTimer runs.
     */
    private long intervalMillis = HOURS_3;
    private long delayMillis = 0;
    private Timer timer;
    private TimerTask timerTask;
    private Context context;

    private boolean enabled = true; // 默认-允许升级
    /**
     * Cleared at the start of every request and set only when the info request returns nothing or
     * the download fails; the handler reads it to choose the one-minute schedule.
     */
    private boolean retryPending = false;   // 下次为重试状态

    private int netType;
    private String appId = "test";
    private String channel = "";
    private String uuid = "";
    private String uid = "";

    private String upgradeUrl;
    private String reportUrl;

    /**
     * Sent as verCode in the request and as lver in reports; upgradeVersion comes from the
     * response, is reported as sver, and stays 0 until a response with data arrives.
     */
    private int localVersion;
    private int upgradeVersion;
    private JSONObject responseJson;    // 接口返回的json对象数据
    private String storageDir;


    private SharedPreferences prefs;
    private UpgradeListener listener;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * reports and rescheduling run there, not on the Timer thread. Message 1 carries arg1 as the
     * phase (0 request, 1 download/install) and arg2 as the result.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                sendReport(msg.arg1, msg.arg2);

                // 升级已完成或失败
                if (msg.arg1 != 0 || msg.arg2 != 0) {
                    // When disabled, the report is still sent but the schedule is left as it is.
                    if (!enabled) return;

                    if (retryPending) {
                        // 失败后，1分钟后重试
                        restartWithShortInterval();
                    } else {
                        // 恢复正常升级间隔
                        restoreDefaultInterval();
                    }
                }
            }
        }
    };


    /**
     * Missing keys in params leave the matching fields null, because Map.get returns null.
     */
    public void init(Context context, SharedPreferences prefs, Map<String, String> params) {
        this.context = context;
        this.prefs = prefs;

        if(params != null){
            this.appId = params.get("app_id") ;
            this.uuid = params.get("uuid") ;
            this.channel = params.get("app_channel") ;
            this.uid = params.get("uid") ;
        }

        // A non-blank ServiceHelper.hostParam replaces the built-in host for the info request.
        if(!CleanUtil.isBlank(ServiceHelper.hostParam)){
            this.upgradeUrl = String.format("http://%s/api/v1/plugin?module=sce", ServiceHelper.hostParam) ;
        }else{
            this.upgradeUrl = String.format("http://%s/api/v1/plugin?module=sce", UPGRADE_URL_HOST) ;
        }

        // Without a log host, reportUrl stays null and sendReport does nothing.
        if(!CleanUtil.isBlank(ServiceHelper.logHostParam)){
            this.reportUrl = String.format("http://%s/act?tag=plugin&ver=1", ServiceHelper.logHostParam) ;
        }

        // loadSoVersion reads prefs and context, so it must follow the two assignments above.
        this.localVersion = loadSoVersion();
        // Context.getDir creates the private directory if needed; temp and staged files are
        // written here.
        this.storageDir = context.getDir("datas", Context.MODE_PRIVATE).getAbsolutePath();
    }

    public void setNetType(int netType) {
        // Sent as the "net" field of every report.
        this.netType = netType;
        if (netType == 1) {
            CommonUtils.getLocalMacAddress();
        } else if (netType == 2) {
            CommonUtils.getWifiMacAddress(context);
        }
    }

    /**
     * 设置是否允许升级
     */
    public void setEnabled(boolean v) {
        // Clearing this does not cancel a running timer; it only stops the handler from
        // rescheduling after an outcome.
        this.enabled = v;
    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    /**
     * 缩短检查间隔时间
     */
    private void restartWithShortInterval() {
        // startTimer returns early while a timer and task exist, so both must be cancelled first
        // or the new period would never take effect.
        stopTimer();
        this.intervalMillis = MINS_1;
        this.delayMillis = MINS_1;
        startTimer();
    }

    /**
     * 恢复默认升级间隔时间
     */
    protected void restoreDefaultInterval() {
        // Acts only in one-minute mode, so a normal three-hour schedule is not restarted. For
        // example, a success during retries moves the next check three hours out.
        if (this.intervalMillis == MINS_1) {
            stopTimer();
            this.intervalMillis = HOURS_3;
            this.delayMillis = HOURS_3;
            startTimer();
        }
    }

    /**
     * 上报升级状态
     * @param act   阶段：0 请求升级信息，1 下载及安装
     * @param ret   结果：0 成功，1 无需更新，负数为错误码
     */
    private void sendReport(final int act, final int ret) {
        // No report endpoint is configured.
        if (reportUrl == null) return;

        // Runs on a new thread because the caller is the handler's Looper thread, which may be the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reportUrl = UpgradeTask.this.reportUrl;
                String postData = buildReport(act, ret);
                CommonUtils.dataReport(reportUrl, postData);
            }
        }).start();
    }

    /**
     * 发送升级请求
     */
    private void startUpgradeRequest() {
        // Runs on the Timer thread, so the blocking HTTP call does not hold up the handler.
        String url = buildRequestUrl();
        Logger.debug("[UpgradeTask.startUpgradeEngine] start sce upgrade request, url: " + url.trim());
        // Reset here so that only a failure in this run can switch to the short schedule.
        retryPending = false;

        Map<String, String> requestPropertys = new HashMap<String, String>();
        requestPropertys.put("appid", appId);
        requestPropertys.put("marketChannelName", channel);
        requestPropertys.put("uuid", uuid);

        // The map of app id, channel and uuid goes to doHttpGet together with the signed URL.
        String jsonStr = CommonUtils.doHttpGet(url.trim(), requestPropertys);
        if (TextUtils.isEmpty(jsonStr)) {
            Logger.debug("[UpgradeTask.startUpgradeEngine] end sce upgrade request get json is null");
            if (listener != null) listener.onResult(false);    // 请求失败

            // 失败后会缩短检查间隔时间
            retryPending = true;
            // Reports (phase 0, result -1) and, since retryPending is set, moves the timer to
            // one-minute checks.
            handler.sendMessage(handler.obtainMessage(1, 0, -1));
            return;
        }

        Logger.debug("[UpgradeTask.startUpgradeEngine] end sce upgrade request get json data success,json content: " + jsonStr);
        handleUpgradeResponse(jsonStr);
    }

    /**
     * 处理后台返回的升级信息
     * @param jsonStr 升级json
     */
    private void handleUpgradeResponse(String jsonStr) {
        try {
            responseJson = new JSONObject(jsonStr);
            // A missing or non-integer errCode throws and ends in the catch block, which reports
            // (1,-1).
            int code = responseJson.getInt("errCode");
            Logger.info("[UpgradeTask.sceUpgradeHandle] detected sce upgrade response json data,code value: " + code);
            // 0 means upgrade data follows and 5 means no update; any other code is reported as
            // (0,-1).
            if (code == RETURN_CODE_SUCC || code == RETURN_CODE_NEW_SCE) {
                if (code == RETURN_CODE_NEW_SCE) {
                    // 返回码为无需更新时
                    if (listener != null) listener.onResult(true);
                    handler.sendMessage(handler.obtainMessage(1, 0, 1));
                    return;
                }

                JSONObject data = responseJson.getJSONObject("data");
                upgradeVersion = Integer.parseInt(data.getInt("verCode") + "");
                Logger.info("[UpgradeTask.sceUpgradeHandle] detected sce upgrade response json data,upgrade version: "
                        + upgradeVersion + ",local version: " + localVersion);
                // Intermediate (0,0) message: the request phase succeeded, so the handler reports
                // it but leaves the timer alone.
                handler.sendMessage(handler.obtainMessage(1, 0, 0));

                // getString throws when a key is absent, which also falls through to the catch
                // block.
                String fileMD5 = "" + data.getString("fileMd5");
                String fileType = "" + data.getString("fileType");
                String fileUrl = "" + data.getString("fileUrl");

                Logger.debug("[UpgradeTask.sceUpgradeHandle] start download file request,url: " + fileUrl);
                long downloadStartTime = System.currentTimeMillis();
                byte[] soFileData = downloadFile(fileUrl);
                if (null == soFileData) {
                    Logger.debug("[UpgradeTask.sceUpgradeHandle] end download file failed");
                    if (listener != null) listener.onResult(false);
                    retryPending = true;
                    handler.sendMessage(handler.obtainMessage(1, 1, -2));
                    return;
                }

                long downloadEndTime = System.currentTimeMillis();
                Logger.info("[UpgradeTask.sceUpgradeHandle] end download file success,time consuming: " + (downloadEndTime - downloadStartTime));
                Logger.info("[UpgradeTask.sceUpgradeHandle] start file md5 checkout...");
                // A null digest is treated as an empty download and reported as (1,-3).
                String initFileMD5 = CommonUtils.getMd5(soFileData);
                if (null == initFileMD5) {
                    Logger.debug("[UpgradeTask.sceUpgradeHandle] download data not find");
                    if (listener != null) listener.onResult(false);
                    handler.sendMessage(handler.obtainMessage(1, 1, -3));
                    return;
                }

                long decompressStartTime = System.currentTimeMillis();
                // Only fileType "gz" is decompressed; any other type is used as received.
                if ("gz".equals(fileType)) {
                    Logger.info("[UpgradeTask.sceUpgradeHandle] start decompress gz file...");
                    soFileData = CommonUtils.decompressGz(soFileData);
                    if (null == soFileData) {
                        Logger.debug("[UpgradeTask.sceUpgradeHandle] end decompress gz file failed");
                        if (listener != null) listener.onResult(false);
                        handler.sendMessage(handler.obtainMessage(1, 1, -4));
                        return;
                    }
                    long decompressEndTime = System.currentTimeMillis();
                    Logger.info("[UpgradeTask.sceUpgradeHandle] end decompress gz file success,time consuming: " + (decompressEndTime - decompressStartTime));
                }

                Logger.info("[UpgradeTask.sceUpgradeHandle] start so file md5 checkout...");
                String soDownloadMd5Value = CommonUtils.getMd5(soFileData);
                // The expected MD5 is compared case-insensitively with the digest of the final,
                // decompressed bytes, and an empty fileMd5 skips the check. For example, "AB12…"
                // matches a computed "ab12…".
                if (!TextUtils.isEmpty(fileMD5) && !fileMD5.equalsIgnoreCase(soDownloadMd5Value)) {
                    Logger.debug("[UpgradeTask.sceUpgradeHandle] end so file md5 error,soFileMd5Value: "
                            + fileMD5 + ",soDownloadMd5Value: " + soDownloadMd5Value);
                    if (listener != null) listener.onResult(false);
                    handler.sendMessage(handler.obtainMessage(1, 1, -6));
                    return;
                }
                Logger.info("[UpgradeTask.sceUpgradeHandle] end so file md5 checkout success");
                // The data is written under a temp name first and renamed only after a complete
                // save, so the .upgrade name never points at a half-written file.
                final String storePath = storageDir + File.separator + "libsce.so.temp";
                Logger.info("[UpgradeTask.sceUpgradeHandle] start save the so file to local,storePath: " + storePath);
                long savePathStartTieme = System.currentTimeMillis();
                boolean isSave = CommonUtils.saveFileToLocal(storePath, soFileData);
                if (!isSave) {
                    Logger.debug("[UpgradeTask.sceUpgradeHandle] end save the so file to local failed");
                    if (listener != null) listener.onResult(false);
                    handler.sendMessage(handler.obtainMessage(1, 1, -7));
                    return;
                }
                long savePathEndTieme = System.currentTimeMillis();
                Logger.debug("[UpgradeTask.sceUpgradeHandle] end sava the so file to local success,time consuming: " + (savePathEndTieme - savePathStartTieme));
                final String upgradePath = storageDir + File.separator + "libsce.so.upgrade";

                File storeFile = new File(storePath);
                File upgradeFile = new File(upgradePath);

                // Any earlier staged library is removed so the new one takes its name.
                if (upgradeFile.exists()) upgradeFile.delete();
                storeFile.renameTo(upgradeFile);
                Logger.debug("[UpgradeTask.sceUpgradeHandle] file rename: "
                        + storePath + " => " + upgradePath);

                // The version is saved only after staging, so the next request sends the new
                // verCode.
                localVersion = upgradeVersion;
                prefs.edit().putInt(SP_KEY_SO_VERSION, localVersion).apply();

                if (listener != null) listener.onResult(true);
                // Final success is reported as (1,0).
                handler.sendMessage(handler.obtainMessage(1, 1, 0));
                return;
            } else {
                if (listener != null) listener.onResult(false);
                handler.sendMessage(handler.obtainMessage(1, 0, -1));
                return;
            }
        } catch (Exception e) {
            Logger.error("[UpgradeTask.sceUpgradeHandle] " + e.toString());
        }

        // Reached only when an exception was thrown; it is reported as (1,-1) even if the failure
        // happened in the request phase.
        if (listener != null) listener.onResult(false);
        handler.sendMessage(handler.obtainMessage(1, 1, -1));
    }

    /**
     * 下载文件
     */
    private byte[] downloadFile(String url) {
        // Returns null when no connection is obtained, the status is not 200, an exception is
        // thrown, or the whole transfer runs past DOWNLOAD_READ_TIMEOUT.
        HttpURLConnection connection = null;
        InputStream input = null;
        ByteArrayOutputStream output = null;
        BufferedOutputStream bufOutput = null;

        try {
            connection = CommonUtils.getHttpURLConnection(url, null);
            if (connection == null) return null;

            connection.setReadTimeout(DOWNLOAD_READ_TIMEOUT);
            int responseCode = connection.getResponseCode();
            Logger.info("[UpgradeTask.downloadFile] gz file download request responseCode value: " + responseCode);
            if (HttpURLConnection.HTTP_OK == responseCode) {
                // getContentLength returns -1 when the length is unknown, and then no progress
                // callbacks are made.
                float totalSize = connection.getContentLength();
                float downloadSize = 0;
                input = connection.getInputStream();
                output = new ByteArrayOutputStream();
                bufOutput = new BufferedOutputStream(output);

                byte[] buffer = new byte[1024 * 10];
                int length = 0;
                long startTime = System.currentTimeMillis();
                long lastUpdateTime = startTime;
                while ((length = input.read(buffer)) != -1) {
                    bufOutput.write(buffer, 0, length);
                    downloadSize += length;
                    if (listener != null && totalSize > 0) {
                        // For example, 51200 of 102400 bytes gives 50.
                        int percent = Double.valueOf(downloadSize * 100 / totalSize).intValue();
                        // Progress is reported at most about once per 500 ms, and only after a
                        // chunk arrives.
                        if (System.currentTimeMillis() - lastUpdateTime > 500) { // 500ms更新一次
                            listener.onProgress(percent);
                            lastUpdateTime = System.currentTimeMillis();
                        }
                    }

                    // Total wall-clock cap, on top of the per-read timeout; the finally block
                    // still closes everything on this early return.
                    if (System.currentTimeMillis() - startTime > DOWNLOAD_READ_TIMEOUT)
                        return null;
                }
                bufOutput.flush();
                return output.toByteArray();
            }
        } catch (Exception e) {
            Logger.error("[UpgradeTask.downloadFile] " + e.toString());
        } finally {
            // The finally block closes the streams and disconnects on every path, including early
            // returns.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Logger.error("[UpgradeTask.downloadFile] " + e.toString());
                }
            }
            if (bufOutput != null) {
                try {
                    bufOutput.close();
                } catch (IOException e) {
                    Logger.error("[UpgradeTask.downloadFile] " + e.toString());
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger.error("[UpgradeTask.downloadFile] " + e.toString());
                }
            }
            if (connection != null) connection.disconnect();
        }
        return null;
    }

    /**
     * 请求升级信息的url
     */
    private String buildRequestUrl() {
        // Seconds since the epoch, which is also sent as tm.
        long timestamp = System.currentTimeMillis() / 1000;
        // The signature is the MD5 of the decimal timestamp followed by the key. For example,
        // tm=100 is signed as md5("100" + key), which the server can check using the same tm.
        String code = (timestamp + INIT_UPGRADE_REQUEST_URL_PARAM_PRIVATE_KEY);
        int osbit = isRuntime64Bit() ? 64 : 32;
        // Builds a query like &verCode=<local>&sdk=23&aver=1.0&tm=<t>&sign=<md5>&osbit=64; the
        // aver constant already contains its "=".
        return upgradeUrl + "&"
                + "verCode" + "=" + localVersion + "&"
                + INIT_UPGRADE_REQUEST_URL_PARAM_SDK_VALUE + "="
                + "23" + "&"
                + INIT_UPGRADE_REQUEST_URL_PARAM_AVER_VALUE
                + INIT_UPGRADE_REQUEST_URL_PARAM_AVER_VALUE_NUM + "&"
                + "tm" + "=" + timestamp + "&"
                + INIT_UPGRADE_REQUEST_URL_PARAM_SIGN_VALUE + "="
                + CommonUtils.getMd5(code.getBytes()) + "&"
                + "osbit" + "=" + osbit;
    }

    /**
     * 构建升级状态上报数据
     */
    private String buildReport(int act, int ret) {
        // Returns null if any put throws, and sendReport then passes that null to dataReport.
        JSONObject req = new JSONObject();
        try {
            req.put("uid", uid);
            req.put("uuid", uuid);
            req.put("appid", appId);
            req.put("appver", "");

            // 事件
            JSONObject evt = new JSONObject();
            evt.put("id", "upgrade");
            evt.put("module", "sce");
            evt.put("act", act);
            evt.put("ret", ret);
            evt.put("net", netType);
            // The one-argument URLEncoder.encode uses the platform default charset and turns
            // spaces into "+".
            evt.put("osver", URLEncoder.encode(Build.VERSION.RELEASE));
            evt.put("vendor", URLEncoder.encode(Build.MANUFACTURER));
            evt.put("model", URLEncoder.encode(Build.MODEL));
            evt.put("lver", localVersion);
            evt.put("sver", upgradeVersion);

            JSONArray evtArr = new JSONArray();
            evtArr.put(evt);

            req.put("el", evtArr);
        } catch (Exception e) {
            return null;
        }
        return req.toString();
    }

    /**
     * 读取本地保存的so版本号，若没有则重新获取并保存
     * @return 版本号
     */
    private int loadSoVersion() {
        // A stored 0 counts as "no value": the version is read from the assets and cached, and a 0
        // from the assets repeats that lookup on every init.
        int ret = prefs.getInt(SP_KEY_SO_VERSION, 0);
        if(ret == 0) {
            ret = CommonUtils.getAssetsSoVersionCode(this.context);
            prefs.edit().putInt(SP_KEY_SO_VERSION, ret).apply();
        }
        return ret;
    }

    /**
     * 启动定时升级检查
     */
    public void startTimer() {
        // A timer is already running, which makes repeated calls harmless.
        if (timer != null && timerTask != null) return;

        try {
            if (timer == null) timer = new Timer();
            if (timerTask == null) createTask();
            // Timer.schedule runs with a fixed delay; an IllegalStateException or
            // IllegalArgumentException from it is caught and logged.
            timer.schedule(timerTask, delayMillis, intervalMillis);
            Logger.debug("[UpgradeTask.startTimerTask]");
        } catch (Exception e) {
            Logger.error("[UpgradeTask.startTimerTask] failed: " + e.toString());
        }
    }

    /**
     * 停止定时升级检查
     */
    public void stopTimer() {
        try {
            // Queued outcome messages are dropped, so they neither report nor reschedule after a
            // stop.
            handler.removeMessages(1);
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }

            if (timer != null) {
                // A cancelled Timer cannot be scheduled again, so it is cleared and startTimer
                // builds a new one.
                timer.cancel();
                timer.purge();
                timer = null;
            }
            Logger.debug("[UpgradeTask.stopTimerTask]");
        } catch (Exception e) {
            Logger.error("[UpgradeTask.stopTimerTask] failed: " + e.toString());
        }
    }

    private void createTask() {
        // Each run performs one full request, download and stage cycle on the Timer thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                startUpgradeRequest();
            }
        };
    }

    /**
     * @return 判断运行环境是64位或32位
     */
    private static final boolean isRuntime64Bit(){
        // VMRuntime.is64Bit is queried by reflection from API 21 on; older versions, a non-Boolean
        // result or any Throwable give false (32).
        try {
            if (Build.VERSION.SDK_INT < 21) return false;

            Class<?> vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");
            Object vm = ReflectUtils.invoke(vmRuntimeClass, "getRuntime", new Object[0]);
            Object bit64 = ReflectUtils.invoke(vm, "is64Bit");
            return bit64 instanceof Boolean && (Boolean) bit64;
        }catch(Throwable e){
            Logger.error("[UpgradeTask.sceUpgradeHandle]", e) ;
        }

        return false;
    }


    private static final String UPGRADE_URL_HOST = "api.upgrade.example";

    private static final String INIT_UPGRADE_REQUEST_URL_PARAM_PRIVATE_KEY = "YOUR_SIGN_KEY";
    private static final String INIT_UPGRADE_REQUEST_URL_PARAM_SDK_VALUE = "sdk";
    private static final String INIT_UPGRADE_REQUEST_URL_PARAM_SIGN_VALUE = "sign";
    private static final String INIT_UPGRADE_REQUEST_URL_PARAM_AVER_VALUE = "aver=";
    private static final String INIT_UPGRADE_REQUEST_URL_PARAM_AVER_VALUE_NUM = "1.0";

    /**
     * Result codes read from errCode in handleUpgradeResponse.
     */
    private static final int RETURN_CODE_NEW_SCE = 5;        // 无需更新
    private static final int RETURN_CODE_SUCC = 0;        // 返回升级数据

    private static final String SP_KEY_SO_VERSION = "so_version";
    /**
     * Used both as the connection read timeout and as the overall cap on one download, two
     * minutes.
     */
    private static final int DOWNLOAD_READ_TIMEOUT = 2 * 60 * 1000;

}
