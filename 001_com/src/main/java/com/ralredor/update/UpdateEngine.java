/*
 * Drives an update check and delivers its outcome on the main thread. checkUpdate starts a
 * CheckUpdateTask on the shared thread pool with a CallbackRelay, which receives the task's
 * results on whatever thread they arise and turns them into messages for MainThreadHandler. That
 * handler, bound to the main looper, calls the stored listener. On success the relay may first
 * start a download, and the handler deletes outdated files before calling onSuccess. The static
 * startDownload and cancelDownload work on their own from an UpdateInfo.
 */
package com.ralredor.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.download.DownloadListener;
import app.lib.core.download.DownloadManager;

/**
 * UpdateEngine
 * 升级引擎
 */
public class UpdateEngine {


    private final Context context;

    private final MainThreadHandler handler = new MainThreadHandler();
    private UpdateCallback listener;
    private UpdateOptions options;

    public UpdateEngine(Context context) {
        this.context = context;
    }

    /**
     * 检查升级
     * @param options 升级选项
     * @param listener 升级回调
     */
    public void checkUpdate(UpdateOptions options, final UpdateCallback listener) {
        // The handler reads this field when a message is delivered, so a later call replaces the
        // listener for messages that are still queued.
        this.listener = listener;

        if(options == null) {
            Log.w("UpdateManager", "The UpdateOptions is NUll!");
            // Even this immediate failure goes through the handler, so onError arrives later on
            // the main thread and never inside this call.
            notifyError(new UpdateException(UpdateException.ERROR_OPTIONS));
        } else {
            this.options = options;
            new CheckUpdateTask(new CallbackRelay()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.options);
        }
    }

    /**
     * 消息回调到主线程中
     */
    @SuppressLint("HandlerLeak")
    private class MainThreadHandler extends Handler {
        final static int MSG_ERROR = 1;
        final static int MSG_SUCCESS = 2;

        MainThreadHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ERROR: {
                    if (listener != null) {
                        listener.onError((Throwable) msg.obj);
                    }
                    break;
                }
                case MSG_SUCCESS: {
                    UpdateInfo info = (UpdateInfo) msg.obj;
                    // 删除不必要版本
                    UpdateFileManager.deleteOldFiles(context, info);
                    if (listener != null) {
                        listener.onSuccess(info);
                    }
                    break;
                }
            }
        }
    }


    /**
     * 通知错误
     * @param error 错误
     */
    private void notifyError(Throwable error) {
        handler.obtainMessage(MainThreadHandler.MSG_ERROR, error)
                .sendToTarget();
    }

    /**
     * 通知成功
     * @param info 成功要通知的 UpdateInfo
     */
    private void notifySuccess(UpdateInfo info) {
        handler.obtainMessage(MainThreadHandler.MSG_SUCCESS, info)
                .sendToTarget();
    }

    private class CallbackRelay implements UpdateCallback {

        @Override
        public void onError(Throwable error) {
            // The task calls this from its background thread for errors raised in runTask, which
            // is why the error goes through the handler.
            notifyError(error);
        }

        @Override
        public void onSuccess(UpdateInfo info) {
            // 当升级设置自动下载，而且升级信息中要下载的时候才进行下载
            if(info.isNeedDownload() && options.isAutoDownload()) {
                downloadUpdate(info);
            }
            notifySuccess(info);
        }
    }

    private void downloadUpdate(UpdateInfo info) {
        startDownload(context, info, null);
    }


    /**
     * 下载升级文件
     * @param context Context
     * @param updateInfo UpdateInfo
     * @param callback 回调
     */
    public static void startDownload(Context context, UpdateInfo updateInfo, DownloadListener callback) {
        if(updateInfo == null) {
            return;
        }
        String path = UpdateFileManager.buildFilePath(context, updateInfo.getFileName(), updateInfo.getVersionCode());
        // A null path means the file name would resolve outside the download folder or could not
        // be resolved, so nothing is queued.
        if(path == null) {
            return;
        }
        DownloadManager.getInstance(context).enqueue(updateInfo.getDownloadUrl(), updateInfo.getFileName(), updateInfo.getFileName(), updateInfo.getFileSize(), path, callback);
    }

    /**
     * 取消下载
     * @param context Context
     * @param updateInfo UpdateInfo
     */
    public static void cancelDownload(Context context, UpdateInfo updateInfo) {
        if(updateInfo == null) {
            return;
        }
        DownloadManager.getInstance(context).cancel(updateInfo.getFileName());
    }
}
