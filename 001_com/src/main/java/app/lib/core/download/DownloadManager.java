package app.lib.core.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.download.DownloadListener;
import app.download.DownloadRequest;
import app.download.DownloadTask;
import app.download.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载队列：任务按入队顺序在一个后台线程上由 DownloadTask 执行（断点续传），回调切回主线程
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 按 key 保存未结束的任务，供 cancel 使用 */
    private final Map<String, DownloadTask> tasks = new HashMap<>();

    private DownloadManager(Context context) {
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param url      下载地址
     * @param key      任务标识，cancel 时使用
     * @param name     文件名
     * @param fileSize 预期大小，未知时为 0 或 -1
     * @param savePath 保存路径，未完成的数据在 savePath + ".tmp"
     * @param listener 回调，可为 null
     */
    public void enqueue(String url, final String key, String name, long fileSize, String savePath,
                        final DownloadListener listener) {
        DownloadRequest request = new DownloadRequest(url);
        request.setSavePath(savePath);
        request.setExpectedLength(fileSize);
        final DownloadTask task = new DownloadTask(request, new ProgressListener() {
            @Override
            public void onProgress(final long pos, final long max) {
                if (listener != null) {
                    mainHandler.post(() -> listener.onProgress(pos, max));
                }
            }
        });
        synchronized (tasks) {
            tasks.put(key, task);
        }
        executor.execute(() -> {
            synchronized (tasks) {
                if (tasks.get(key) != task) {
                    post(listener, l -> l.onCancel());
                    return;
                }
            }
            post(listener, l -> l.onStart());
            try {
                final File file = task.download();
                post(listener, l -> l.onComplete(file));
            } catch (final Throwable e) {
                boolean canceled;
                synchronized (tasks) {
                    canceled = tasks.get(key) != task;
                }
                if (canceled) {
                    post(listener, l -> l.onCancel());
                } else {
                    post(listener, l -> l.onError(e));
                }
            } finally {
                synchronized (tasks) {
                    tasks.remove(key, task);
                }
            }
        });
    }

    /**
     * 取消 key 对应的任务；已下载的部分保留在临时文件中，下次可续传
     */
    public void cancel(String key) {
        DownloadTask task;
        synchronized (tasks) {
            task = tasks.remove(key);
        }
        if (task != null) {
            try {
                task.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    private interface Call {
        void run(DownloadListener listener);
    }

    private void post(final DownloadListener listener, final Call call) {
        if (listener != null) {
            mainHandler.post(() -> call.run(listener));
        }
    }
}
