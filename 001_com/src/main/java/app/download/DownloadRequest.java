/*
 * Holds the settings for one download: source URL, destination path, optional expected MD5 and
 * length, timeout, charset, and whether resuming is allowed.
 */
package app.download;

/**
 * 下载请求类
 * 
 */
public class DownloadRequest {

	/**
	 * Milliseconds, applied as both the connect and the read timeout.
	 */
	private int timeout = 15 * 1000;

	/**
	 * Used only to URL-decode the server's response message.
	 */
	private String charset = "UTF-8";

	/**
	 * 预期下载数据长度
	 */
	private long expectedLength = -1;

	/**
	 * Compared case-insensitively with the file's hex MD5; empty or null skips the check.
	 */
	private String md5;

	/**
	 * Must be non-empty before downloading; partial data goes to this path plus ".tmp".
	 */
	private String savePath;

	/**
	 * 下载的路径
	 */
	private final String url;

	/**
	 * 是否断点续传， 默认true
	 */
	private boolean resumable = true;

	public DownloadRequest(String url) {
		this.url = url;
	}

	/******************** getter/setter ********************/

	public String getCharset() {
		return charset;
	}

	public int getTimeout() {
		return timeout;
	}

	public long getExpectedLength() {
		return expectedLength;
	}

	public String getMd5() {
		return md5;
	}

	public String getSavePath() {
		return savePath;
	}

	public String getUrl() {
		return url;
	}

	public boolean isResumable() {
		return resumable;
	}

	public void setResumable(boolean resumable) {
		this.resumable = resumable;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setExpectedLength(long expectedLength) {
		this.expectedLength = expectedLength;
	}

}
