/*
 * Checks for and downloads new app versions and plugin updates, reporting through an UpdateView.
 * checkUpdate stores a newer AppUpdateInfo in updateInfo, which downloadUpdate and installUpdate
 * use later; downloadFromUrl builds its own pendingUpdate for installCustomUpdate. The download
 * listeners keep UpdateHelper.isUpdating true while a download starts or progresses, and false
 * once it completes, fails or is cancelled. A completed file is handed to UpdateHelper.installApk.
 * checkPluginUpdate runs on its own thread; when the clbview plugin's version differs from the
 * running one, it records the plugin's md5 and version name and notifies the monitor.
 */
package app.live.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.download.DownloadListener;
import app.plugin.PluginClient;
import app.plugin.PluginInfo;
import app.plugin.PluginResult;

import com.ralredor.update.UpdateInfo;
import com.ralredor.update.UpdateCallback;
import com.ralredor.update.UpdateEngine;
import com.tv.core.main.AppManager;
import com.tv.core.service.net.ApiEndpoint;
import com.tv.core.service.net.RequestHeaders;
import com.tv.core.upgrade.UpdateHelper;
import com.tv.core.upgrade.AppUpdateInfo;
import com.tv.core.utils.Analytics;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.Logger;
import com.tv.core.utils.MonitorManager;

import java.io.File;
import java.util.Map;

/**
 * 检查并下载应用和插件更新
 */
public class UpdatePresenter {

    private static String TAG = "UpdatePresenter:";
    private PluginClient pluginClient = null;
    private Activity activity;
    /**
     * Set by checkUpdate only when a newer version is found; downloadUpdate and installUpdate do
     * nothing without it.
     */
    private AppUpdateInfo updateInfo;
    /**
     * Built by downloadFromUrl and used by installCustomUpdate.
     */
    private AppUpdateInfo pendingUpdate;
    private UpdateView view;
    /**
     * Connection from AppManager, used for download success and failure events.
     */
    private Analytics eventLogger;
    private static String glbName = "glb";
    private static String clbViewName = "clbview";
    /**
     * Storage keys derived from the plugin name: clbview_md5 and clbview_VERSION.
     */
    private static String clbMd5Key = clbViewName + "_md5";
    private static String clbVersionKey = clbViewName + "_VERSION";

    public UpdatePresenter(Activity activity, UpdateView view) {
        this.activity = activity;
        this.view = view;
        this.eventLogger = AppManager.getInstance().getConnection();
    }

    public interface UpdateView {

        void showOrdinaryUpdate();

        void showUpdateInfo(String tips, String updateMsg);

        void onUpdateError(Throwable t);

        void showDownloadError(Throwable t);

        void setForceProgress(int progress);

        void setOrdinaryProgress(int progress);

        void showDownloadStart();

        void onDownloadComplete();

        void showForceUpdate();

        void showDownloadWaiting();
    }

    /**
     * Runs on a new thread, and any exception is caught and only logged. Headers and plugin checks
     * use the presenter's own activity, while the activity argument goes only to
     * monitor.onPluginUpdated.
     */
    public void checkPluginUpdate(final MonitorManager monitor, final Activity activity) {
        new Thread(() -> {
            try {
                Map<String, String> headers = RequestHeaders
                        .buildHeaders(UpdatePresenter.this.activity);
                pluginClient = PluginClient.getInstance();
                pluginClient.init(ApiEndpoint.getBaseUrl(), headers);

                // The glb result is only logged; nothing else depends on it.
                PluginResult glbResult = pluginClient.checkUpdate(
                        UpdatePresenter.this.activity, glbName, "");
                if (glbResult != null && glbResult.getInfo() != null) {
                    Logger.debug(TAG, "checkGlbUpdate:" + glbResult.toString());
                }
                // The running clbview version comes from the MonitorManager singleton, not from
                // the monitor argument.
                String now = MonitorManager.getInstance().getCurrentVersion();
                PluginResult result = pluginClient.checkUpdate(
                        UpdatePresenter.this.activity, clbViewName, now);
                if (result != null && result.getInfo() != null) {
                    PluginInfo pi = result.getInfo();
                    Logger.debug(TAG, "pluginUpdate:" + result.toString());
                    // Any difference as text starts the update step; for example, running "12"
                    // against plugin version 13.
                    if (pi != null
                            && !TextUtils.equals("" + pi.getVersion(), now)) {
                        //自动更新插件后触发更新回调
                        String pluginPath = PluginClient
                                .getFile(
                                        UpdatePresenter.this.activity,
                                        clbViewName)
                                .getAbsolutePath();
                        // The comparison above uses getVersion, but the value stored here is
                        // getVersionName; both values are stored before the monitor is told.
                        if (!TextUtils.isEmpty(pluginPath)) {
                            AppDataStore.getInstance().putString(clbMd5Key,
                                    pi.getMd5());
                            AppDataStore.getInstance().putString(
                                    clbVersionKey, pi.getVersionName());
                            if (monitor != null) {
                                monitor.onPluginUpdated(activity);
                            }
                        }
                    } else {
                        Logger.debug(TAG, " 不更新数据....pluginUpdate:"
                                + result.toString());
                    }
                }
            } catch (Exception e) {
                Logger.debug(TAG, "pluginUpdate:" + Log.getStackTraceString(e));
            }
        }).start();
    }

    /**
     * Asks UpdateHelper for the latest version. A null answer, an error, or a version code that is
     * negative or not above the installed one records that no update is needed. For example,
     * remote 120 against installed 118 stores the info, shows its text and then either the forced
     * or the ordinary prompt.
     */
    public void checkUpdate() {
        UpdateHelper.checkUpdate(activity, new UpdateCallback() {
            @Override
            public void onSuccess(UpdateInfo info) {
                AppUpdateInfo update = (AppUpdateInfo) info;
                if (update == null) {
                    setUpdateAvailable(false);
                    return;
                }
                if (update.getVersionCode() >= 0
                        && update.getVersionCode() > UpdateHelper
                        .getVersionCode(activity)) {
                    setUpdateAvailable(true);
                    updateInfo = update;
                    view.showUpdateInfo(updateInfo.getVersion(),
                            updateInfo.getMessage());

                    if (update.isForceUpdate()) {
                        view.showForceUpdate();
                    } else {
                        view.showOrdinaryUpdate();
                    }

                } else {
                    setUpdateAvailable(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.info(TAG, "onerror:" + e.getMessage());

                setUpdateAvailable(false);
            }
        });
    }

    private void setUpdateAvailable(boolean need) {
        AppManager.getInstance().setNeedUpdate(need);
    }

    /**
     * Passes updateInfo to UpdateEngine.cancelDownload; does nothing until checkUpdate has stored
     * an update.
     */
    public void installUpdate() {
        if (updateInfo != null) {
            UpdateEngine.cancelDownload(activity, updateInfo);
        }
    }

    /**
     * A forced download shows its start screen before the checks. So it appears even when
     * updateInfo is missing or has no file name, in which case nothing is downloaded.
     */
    public void downloadUpdate(final boolean force) {

        if (force) {
            view.showDownloadStart();
        }

        if (updateInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(updateInfo.getFileName())) {
            return;
        }

        if (!force) {
            view.setOrdinaryProgress(0);
        }

        UpdateHelper.downloadUpdate(updateInfo, new DownloadListener() {
            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                UpdateHelper.isUpdating = true;
                if (force) {
                    // The percentage is computed in long arithmetic before the int cast; for
                    // example, 512000 of 2048000 bytes gives 25.
                    view.setForceProgress((int) (currentBytes * 100 / totalBytes));
                } else {
                    view.setOrdinaryProgress((int) (currentBytes * 100 / totalBytes));
                }
            }

            @Override
            public void onStart() {
                UpdateHelper.isUpdating = true;
                view.showDownloadWaiting();
            }

            @Override
            public void onComplete(File file) {
                // An ordinary download reports completion even when no file came back, while a
                // forced one shows nothing here. Only a non-null file is logged as a success and
                // installed.
                UpdateHelper.isUpdating = false;

                if (!force) {
                    view.onDownloadComplete();
                }

                if (file == null) {
                    return;
                }

                eventLogger.reportEvent("EVENT_DOWNLOAD_APK_SUCCESS", "APK下载成功");
                UpdateHelper.installApk(activity, file);
            }

            @Override
            public void onError(Throwable e) {
                UpdateHelper.isUpdating = false;

                // A forced failure is only reported as an event, while an ordinary one also shows
                // a download error; both end with onUpdateError.
                if (force) {
                    eventLogger.reportEvent("EVENT_FORCE_UPDATE_FAIL",
                            e.getMessage());
                } else {
                    eventLogger.reportEvent("EVENT_ORDINARY_UPDATE_FAIL",
                            e.getMessage());
                    view.showDownloadError(e);
                }

                view.onUpdateError(e);
            }

            @Override
            public void onCancel() {
                UpdateHelper.isUpdating = false;
            }
        }, activity);
    }

    /**
     * Builds a one-off AppUpdateInfo from a URL with a fixed md5 string and the given size; if
     * AppUpdateInfo yields no file name from it, nothing starts. Progress always goes to the
     * ordinary bar.
     */
    public void downloadFromUrl(final String url, long file_size) {
        pendingUpdate = new AppUpdateInfo();
        pendingUpdate.setUrl(url);
        pendingUpdate.setMd5("33333333");
        pendingUpdate.setFileSize(file_size);

        if (TextUtils.isEmpty(pendingUpdate.getFileName())) {
            return;
        }

        UpdateHelper.downloadUpdate(pendingUpdate, new DownloadListener() {
            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                UpdateHelper.isUpdating = true;
                view.setOrdinaryProgress((int) (currentBytes * 100 / totalBytes));
            }

            @Override
            public void onStart() {
                UpdateHelper.isUpdating = true;
                view.showDownloadWaiting();
            }

            @Override
            public void onComplete(File file) {
                UpdateHelper.isUpdating = false;
                view.onDownloadComplete();
                if (file == null) {
                    return;
                }
                UpdateHelper.installApk(activity, file);
            }

            @Override
            public void onError(Throwable e) {
                UpdateHelper.isUpdating = false;
                eventLogger.reportEvent("EVENT_ORDINARY_UPDATE_FAIL",
                        e.getMessage());
                view.showDownloadError(e);

                view.onUpdateError(e);
            }

            @Override
            public void onCancel() {
                UpdateHelper.isUpdating = false;
            }
        }, activity);
    }

    /**
     * Same as installUpdate, but for the update built by downloadFromUrl.
     */
    public void installCustomUpdate() {
        if (pendingUpdate != null) {
            UpdateEngine.cancelDownload(activity, pendingUpdate);
        }
    }

}
