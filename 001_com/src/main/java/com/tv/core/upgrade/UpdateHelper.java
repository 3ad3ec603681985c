/*
 * Static helpers for self-update. checkUpdateWithOptions builds UpdateOptions with the update URL,
 * request headers and an AppUpdateParser, and hands them to a new UpdateEngine, which reports back
 * through the UpdateCallback. The parser calls shouldShowUpdate, which weighs the parsed info
 * against saved preferences to decide whether to prompt. downloadUpdate then starts the engine's
 * download, and installApk opens the system installer on the finished file. The rest read the
 * installed version and compare dotted version strings.
 */
package com.tv.core.upgrade;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import app.download.DownloadListener;

import com.ralredor.update.UpdateCallback;
import com.ralredor.update.UpdateEngine;
import com.ralredor.update.UpdateOptions;
import com.tv.core.service.net.ApiManager;
import com.tv.core.service.net.RequestHeaders;
import com.tv.core.utils.Logger;
import com.tv.core.utils.SPHelper;

import java.io.File;

public class UpdateHelper {

    /**
     * 更新
     *
     * @param context
     * @param callback
     * @see #checkUpdateWithOptions(Context, UpdateCallback, boolean)
     */
    public static void checkUpdate(Context context, UpdateCallback callback) {
        checkUpdateWithOptions(context, callback, false);

    }

    public static int getVersionCode(Context context) {
        // Returns 0 if the package lookup fails.
        int versionCode = 0;
        try {
            String pkName = context.getPackageName();
            versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        // Returns an empty string if the package lookup fails.
        String versionName = "";
        try {
            String pkName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * 更新
     *
     * @param context 上下文
     */
    public static void checkUpdateWithOptions(final Context context, UpdateCallback callback, boolean isManual) {
        String updateUrl = ApiManager.getInstance().getApkUpdateUrl();
        if (isManual) {
            // A manual check adds check=1 to the request URL.
            updateUrl += "?check=1";
        }
        Logger.log("UpdateCheck", "updateUrl:" + updateUrl);

        UpdateOptions.Builder builder = new UpdateOptions.Builder(context);
        builder.setParser(new AppUpdateParser(context));
        builder.setUrl(updateUrl);

        builder.setHeaders(RequestHeaders.buildHeaders(context));
        UpdateOptions options = builder.build();
        // A new engine is created for each check.
        UpdateEngine updateEngine = new UpdateEngine(context);
        updateEngine.checkUpdate(options, callback);
    }

    public static boolean shouldShowUpdate(Context context, AppUpdateInfo info) {

        // A forced update prompts even when the URL is not a network URL or a remind time is set.
        if (info.isForceUpdate()) {
            return true;
        }

        //如果url地址非网络地址，不弹窗
        if (!URLUtil.isNetworkUrl(info.getDownloadUrl())) {
            return false;
        }

        //如果版本和保存的版本不一致，提醒用户升级
        SPHelper sharedPref = new SPHelper(context);
        String nextVersion = sharedPref.getString("next_version_name").trim();
        // Any non-empty server version that differs from the saved "next_version_name" prompts at
        // once: server 2.1.0 against saved 2.0.5 prompts without checking the time.
        if (!TextUtils.isEmpty(info.getVersion().trim()) && !TextUtils.equals(info.getVersion(), nextVersion)) {
            return true;
        }
        //提醒时间未到，不弹出
        String timeString = sharedPref.getString("remind_upgrade_time", "");
        // Stays 0 when no time is saved or it does not parse, so the prompt shows.
        long remindTime = 0;
        try {
            if (!TextUtils.isEmpty(timeString)) {
                remindTime = Long.parseLong(timeString);
            }
        } catch (NumberFormatException e) {
            Log.e("UpdateAgent", "", e);
        }
        long currentTime = System.currentTimeMillis();
        // The saved value is an epoch-millisecond time, and the prompt shows once the current time
        // has passed it.
        return currentTime > remindTime;
    }


    /**
     * While true, downloadUpdate returns without starting; nothing in this class sets it.
     */
    public static boolean isUpdating;

    /**
     * 下载最新apk
     */
    public static void downloadUpdate(AppUpdateInfo info, DownloadListener listener, Context context) {
        if (info == null) {
            return;
        }
        if (isUpdating) {
            return;
        }
        // Both the URL and the file name (the md5 string) must be non-empty before a download
        // starts.
        if (!TextUtils.isEmpty(info.getDownloadUrl())
                && !TextUtils.isEmpty(info.getFileName())) {
            UpdateEngine.startDownload(context, info, listener);

        }
    }

    public static void installApk(Context context, File apkFile) {
        if (apkFile == null || context == null) {
            return;
        }
        if (!apkFile.exists()) {
            return;
        }
        try {
            // Makes the file world-readable so the installer process can open it.
            apkFile.setReadable(true, false);
            apkFile.setExecutable(true, false);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(context, getTopPackageName(context) + ".fileProvider", apkFile);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                // setFlags replaces the flags, so this branch carries only NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.log("UpdateAgent", "安装发生异常");
            e.printStackTrace();
        }
    }

    public static String getTopPackageName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Uses the package of the top running activity, and falls back to a fixed package name
            // if that lookup fails.
            return am.getRunningTasks(1).get(0).topActivity.getPackageName();
        } catch (Exception e) {
            return "com.live.tv.home";
        }
    }

    /**
     * 比较两个版本号（两位或三位），第一个高于第二个时返回 true。
     */
    public static boolean isNewerVersion(String versionApp, String versionServer) {
        try {
            // Example: 2.3.1 vs 2.3.0 is true, 2.3 vs 2.3.0 is false, and 2.3.1 vs 2.3 is true
            // because its third part is non-zero; other part counts or non-numeric parts give
            // false.
            String[] appVersions = versionApp.split("\\.");
            String[] serverVersions = versionServer.split("\\.");
            if ((appVersions.length != 2 && appVersions.length != 3) || (serverVersions.length != 3 && serverVersions.length != 2)) {
                return false;
            }
            if (Integer.parseInt(appVersions[0]) > Integer.parseInt(serverVersions[0])) {
                return true;
            }
            if (Integer.parseInt(appVersions[0]) < Integer.parseInt(serverVersions[0])) {
                return false;
            }
            if (Integer.parseInt(appVersions[1]) > Integer.parseInt(serverVersions[1])) {
                return true;
            }
            if (Integer.parseInt(appVersions[1]) < Integer.parseInt(serverVersions[1])) {
                return false;
            }
            if (appVersions.length == 2 && serverVersions.length == 2) {//相等
                return false;
            }
            if (appVersions.length == 2 && serverVersions.length == 3) {//相等
                return false;
            }
            if (appVersions.length == 3 && serverVersions.length == 2) {//相等
                return Integer.parseInt(appVersions[2]) != 0;
            }
            //两个都是3位
            if (Integer.parseInt(appVersions[2]) > Integer.parseInt(serverVersions[2])) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

}
