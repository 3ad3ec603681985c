package app.download;

import java.io.File;

/**
 * 下载回调，在主线程中
 */
public interface DownloadListener {

	void onStart();

	/**
	 * currentBytes 为已写入的字节数，totalBytes 为预期总大小
	 */
	void onProgress(long currentBytes, long totalBytes);

	void onComplete(File file);

	void onError(Throwable e);

	void onCancel();
}
