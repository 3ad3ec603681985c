/*
 * Callback for download progress: bytes written so far and expected total.
 */
package app.download;

/**
 * 下载进度
 * 
 */
public interface ProgressListener {

	void onProgress(long pos, long max);
}
