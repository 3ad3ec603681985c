/*
 * Downloads one URL with HTTP GET into a ".tmp" file beside the save path, then renames the result
 * into place. download() checks an existing file by MD5, picks a resume offset from the temp file,
 * connects, and passes the response stream to saveStream(). saveStream() compares 512-byte
 * overlaps to decide whether to reuse the saved file, append to the temp file, or delete it and
 * restart through a nested download(). close() clears the volatile running flag, so calling it
 * from another thread stops the copy loop; the same call runs before each restart.
 */
package app.download;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import app.crypto.Md5Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;

/**
 * 文件下载工具类
 */
public class DownloadTask implements Closeable {

	/**
	 * Length of the overlap that is re-requested and compared when resuming, so a changed remote
	 * file is detected before appending.
	 */
	private static final int SPOOL_SIZE = 512;

	private DownloadRequest request;

	private String savePath;

	private String tempPath;

	private HttpURLConnection connection;

	private InputStream inputStream;

	private long totalLength;

	private ProgressListener listener;

	/**
	 * Set by download() and cleared by close() or a failed connect; checked between steps and
	 * after each written chunk.
	 */
	private volatile boolean running = false;

	/**
	 * 是否支持续传
	 */
	private boolean resumable;

	/**
	 * 上一次被断掉的流的下载的点
	 */
	private long rangeStart;

	private int responseCode = 0;

	public DownloadTask(DownloadRequest request, ProgressListener progressListener) {
		this.request = request;
		this.listener = progressListener;
		// Copied so it can be switched off when the server does not advertise byte ranges; once
		// false it stays false across restarts of this task.
		this.resumable = request.isResumable();
	}

	private File saveStream(InputStream input) throws Throwable {
		if (input == null) {
			return null;
		}
		File file = new File(savePath);
		File tempFile = new File(tempPath);
		FileInputStream fis = null;
		try {
			long saveFileLen = 0;
			// A positive expected length from the request wins; otherwise the response length is
			// used, and zero skips the reuse check.
			if (request.getExpectedLength() > 0) {
				saveFileLen = request.getExpectedLength();
			} else {
				saveFileLen = getContentLength();
			}
			// 验证下载文件的完整性，是否和保存文件一样
			if (file.exists() && saveFileLen > 0 && file.length() == saveFileLen) {
				// A same-length saved file is reused only if its first 512 bytes equal the
				// stream's first 512 bytes; a file of 512 bytes or less falls through and is
				// deleted below.
				if (saveFileLen - SPOOL_SIZE > 0) {
					fis = new FileInputStream(file);
					byte[] data1 = IoUtils.readRange(fis,
							0, SPOOL_SIZE);
					byte[] data2 = IoUtils
							.readRange(input, 0, SPOOL_SIZE);
					boolean equals = Arrays.equals(data1, data2);
					if (equals) {
						IoUtils.deleteFile(tempFile);
						if (listener != null) {
							listener.onProgress(file.length(), file.length());
						}
						return file;
					}
					IoUtils.closeQuietly(fis);
					fis = null;
					// 重头开始下载
					IoUtils.deleteFile(file);
					close();
					return download();
				}
			}
			// 如果文件已存在，先删除
			IoUtils.deleteFile(file);

		} finally {
			IoUtils.closeQuietly(fis);
			fis = null;
		}

		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		long cursor = 0;
		long length = 0;
		try {
			tempFile = new File(tempPath);
			if (tempFile.isDirectory()) {
				IoUtils.deleteFile(tempFile);
			}
			if (!tempFile.exists()) {
				File tempParent = tempFile.getParentFile();
				if (tempParent.exists() || tempParent.mkdirs()) {
					tempFile.createNewFile();
				}
			}
			// Example: a 10000-byte temp file gave rangeStart 9488, so its bytes from 9488 on are
			// compared with the first 512 bytes of the ranged response. A mismatch, or a temp file
			// of 512 bytes or less, deletes the temp file and restarts.
			cursor = tempFile.length();
			if (resumable && cursor > 0) {
				try {
					long checkOffset = cursor - SPOOL_SIZE;
					if (checkOffset > 0) {
						fis = new FileInputStream(tempFile);
						byte[] data1 = IoUtils.readRange(fis,
								checkOffset, SPOOL_SIZE);
						byte[] data2 = IoUtils
								.readRange(input, 0, SPOOL_SIZE);
						boolean equals = Arrays.equals(data1, data2);
						if (!equals) {
							IoUtils.closeQuietly(fis);
							fis = null;
							// 重头开始下载
							IoUtils.deleteFile(tempFile);
							close();
							return download();
						}
					} else {
						// 重头开始下载
						IoUtils.deleteFile(tempFile);
						close();
						return download();
					}
				} finally {
					IoUtils.closeQuietly(fis);
				}
			}

			FileOutputStream fos;
			// Without resume the temp file is truncated and progress starts at zero.
			if (resumable) {
				fos = new FileOutputStream(tempFile, true);
			} else {
				fos = new FileOutputStream(tempFile);
				cursor = 0;
			}
			// With a ranged request the overlap is counted in both totalLength and cursor. For
			// example, 5000 remaining + 10000 on disk - 512 gives 14488 total bytes.
			length = totalLength + cursor - (resumable && rangeStart > 0 ? SPOOL_SIZE : 0);
			bis = new BufferedInputStream(input);
			bos = new BufferedOutputStream(fos);
			if (listener != null) {
				listener.onProgress(cursor, length);
			}
			byte data[] = new byte[4096];
			int count;
			while ((count = bis.read(data)) != -1) {
				// A vanished parent directory is recreated, but the download still fails with an
				// IOException.
				if (!tempFile.getParentFile().exists()) {
					tempFile.getParentFile().mkdirs();
					throw new IOException("parent be deleted!");
				}
				bos.write(data, 0, count);
				cursor += count;
				if (listener != null) {
					listener.onProgress(cursor, length);
				}
				// Flushing first keeps every written byte in the temp file, so a later resumable
				// run can continue from it.
				if (!running) {
					bos.flush();
					throw new IOException("canceled");
				}
			}
			bos.flush();

			if (listener != null) {
				listener.onProgress(cursor, length);
			}

		} finally {
			IoUtils.closeQuietly(bis);
			IoUtils.closeQuietly(bos);
		}

		String md5 = request.getMd5();
		if (!TextUtils.isEmpty(md5) && tempFile.exists()
				&& !md5.equalsIgnoreCase(Md5Utils.fileMd5(tempFile))) {
			IoUtils.deleteFile(tempFile);
			throw new IllegalArgumentException("MD5 not match");
		}
		return finalizeFile(tempFile);
	}

	private HttpURLConnection openConnection2() throws IOException {
		URL url = new URL(request.getUrl());
		connection = (HttpURLConnection) url.openConnection();
		configureConnection();

		int responseCode = connection.getResponseCode();
		// A 301, 302 or 303 that still arrives here is followed once by hand to an http or https
		// Location. The new connection is reconfigured, including the range header, and gets any
		// Set-Cookie value as its Cookie header.
		if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
			String newUrl = connection.getHeaderField("Location");
			if (URLUtil.isNetworkUrl(newUrl)) {
				// The cookie comes from the redirect response and goes on the new request.
				String cookie = connection.getHeaderField("Set-Cookie");
				connection.disconnect();
				url = new URL(newUrl);
				connection = (HttpURLConnection) url.openConnection();
				configureConnection();
				if (cookie != null && !cookie.isEmpty()) {
					connection.setRequestProperty("Cookie", cookie);
				}
			}
		}

		return connection;
	}

	/**
	 * The Accept-Ranges header decides when present; only without it does a Content-Range
	 * containing "bytes" count.
	 */
	private boolean supportsRanges() {
		String acceptRanges = getHeader("Accept-Ranges");
		if (acceptRanges != null) {
			return acceptRanges.contains("bytes");
		}
		String contentRange = getHeader("Content-Range");
		return contentRange != null && contentRange.contains("bytes");
	}

	private void connect() throws IOException {
		connection = openConnection2();
		responseCode = connection.getResponseCode();
		// Any status of 300 or above fails here. running is cleared, so the task counts as
		// stopped.
		if (responseCode >= 300) {
			running = false;
			throw new IOException(responseCode + "  " + getResponseMessage());
		}
	}

	private void configureConnection() throws IOException {
		if (Build.VERSION.SDK_INT < 19) {
			connection.setRequestProperty("Connection", "close");
		}
		connection.setReadTimeout(request.getTimeout());
		connection.setConnectTimeout(request.getTimeout());
		connection.setRequestMethod("GET");
		connection.setInstanceFollowRedirects(true);

		// download() sets rangeStart before connecting, so only resumed downloads send a range
		// header.
		if (rangeStart > 0) {
			connection.setRequestProperty("RANGE", "bytes=" + rangeStart + "-");
		}
	}

	public InputStream getInputStream() throws IOException {
		if (connection != null && inputStream == null) {
			// The stream is fetched once and cached; for status 400 or above it stays null, and
			// saveStream() then returns null.
			int rc = connection.getResponseCode();
			// 状态码小于400时才获取流
			inputStream = rc >= HttpURLConnection.HTTP_BAD_REQUEST ? null : connection.getInputStream();
		}
		return this.inputStream;
	}

	@Override
	public void close() throws IOException {
		running = false;
		if (inputStream != null) {
			IoUtils.closeQuietly(inputStream);
			inputStream = null;
		}
		if (connection != null) {
			connection.disconnect();
		}
	}

	public String getResponseMessage() throws IOException {
		String msg = "";
		if (connection != null) {
			msg = connection.getResponseMessage();
			msg = URLDecoder.decode(msg, request.getCharset());
		}
		return msg;
	}

	public File download() throws Throwable {
		running = true;
		savePath = request.getSavePath();
		if (TextUtils.isEmpty(savePath)) {
			if (listener != null) {
				listener.onProgress(0, 0);
			}
			throw new RuntimeException("savePath is null");
		}
		File file = new File(savePath);
		tempPath = savePath + ".tmp";
		File tempFile = new File(tempPath);
		String md5 = request.getMd5();
		// With an expected MD5, a matching saved file is returned at once and a non-matching one
		// is deleted; the temp file is discarded either way.
		if (!TextUtils.isEmpty(md5) && file.exists()) {
			IoUtils.deleteFile(tempFile);
			if (md5.equalsIgnoreCase(Md5Utils.fileMd5(file))) {
				if (listener != null) {
					listener.onProgress(file.length(), file.length());
				}
				return file;
			} else {
				// 如果文件已存在，先删除
				IoUtils.deleteFile(file);
			}
		}

		if (!running) {
			throw new RuntimeException("download task is canceled!");
		}
		long cursor = 0;
		if (resumable) {
			long tempLength = tempFile.length();
			// Backing off 512 bytes leaves an overlap to verify: a 10000-byte temp file requests
			// from 9488, while 512 bytes or fewer counts as nothing to resume.
			if (tempLength <= SPOOL_SIZE) {
				IoUtils.deleteFile(tempFile);
			} else {
				cursor = tempLength - SPOOL_SIZE;
			}
		}
		rangeStart = cursor;
		if (!running) {
			throw new RuntimeException("download task is canceled!");
		}
		connect();
		totalLength = getContentLength();
		if (resumable) {
			resumable = supportsRanges();
		}
		if (!running) {
			throw new RuntimeException("download task is canceled!");
		}
		return saveStream(getInputStream());
	}

	/**
	 * 获取Header,如果获取不到返回null
	 */
	public String getHeader(String headerName) {
		if (connection == null) {
			return null;
		}
		return connection.getHeaderField(headerName);
	}

	public long getContentLength() {
		long length = 0;
		if (connection != null) {
			try {
				length = connection.getContentLength();
			} catch (Throwable e) {
				// ignore me
			}
			// A missing or non-positive Content-Length falls back to the stream's available()
			// count, which opens the stream; any failure leaves 0.
			if (length < 1) {
				try {
					length = getInputStream().available();
				} catch (Throwable e) {
					// ignore me
				}
			}
		} else {
			try {
				length = getInputStream().available();
			} catch (Throwable e) {
				// ignore me
			}
		}
		return length;
	}

	/**
	 * If the rename fails, the temp file is returned under its .tmp name.
	 */
	private File finalizeFile(File tempFile) {
		if (!savePath.equals(tempPath)) {
			File newFile = new File(savePath);
			if (tempFile.renameTo(newFile)) {
				return newFile;
			}
		}
		return tempFile;
	}
}
