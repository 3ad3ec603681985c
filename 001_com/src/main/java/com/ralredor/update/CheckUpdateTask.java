/*
 * Fetches the update description over HTTP on a background thread and turns it into an UpdateInfo.
 * runTask checks the options, opens a connection through openConnection, which follows at most one
 * redirect, reads the body, unzipping it when the server reports gzip, and hands the text to the
 * configured parser. A failure goes to the listener's onError from the worker thread through
 * reportError and yields null. onResult later passes a non-null result to onSuccess on the main
 * thread.
 */
package com.ralredor.update;

import android.util.Log;
import android.webkit.URLUtil;

import app.lib.core.util.CleanUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

class CheckUpdateTask extends SafeAsyncTask<UpdateOptions, Integer, UpdateInfo> {

	private int bufferSize = 4096;
	private final UpdateCallback listener;
	
	public CheckUpdateTask(UpdateCallback listener) {
		this.listener = listener;
	}


	@Override
	protected UpdateInfo runTask(UpdateOptions... params) {
		if (params.length <= 0) {
			Log.e("CheckUpdateTask", "There is no update.");
			reportError(new UpdateException(UpdateException.ERROR_OPTIONS));
			return null;
		}
		UpdateOptions options = params[0];
		if (!URLUtil.isNetworkUrl(options.getUrl())) {
			Log.e("CheckUpdateTask", "Check update url is not valid");
			reportError(new UpdateException(UpdateException.ERROR_OPTIONS));
			return null;
		}
		UpdateParser parser = options.getParser();
		if (parser == null) {
			reportError(new UpdateException(UpdateException.ERROR_NOT_SET_PARSER));
			return null;
		}
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		HttpURLConnection conn = null;
		UpdateInfo info = null;
		try {
			conn = openConnection(options);
			// openConnection has already read the status, so this checks the final connection. Any
			// code but 200 is reported as an error, including a redirect that was not followed.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				baos = new ByteArrayOutputStream();
				// The check ignores case and matches substrings, so values such as GZIP or x-gzip
				// also select the decompressing stream.
				String encoding = conn.getHeaderField("Content-Encoding");
				if (encoding != null && encoding.toLowerCase().contains("gzip")) {
					is = new GZIPInputStream(conn.getInputStream());
				} else {
					is = conn.getInputStream();
				}
				int len = -1;
				byte[] buf = new byte[bufferSize];
				while((len = is.read(buf)) != -1) {
					baos.write(buf, 0, len);
				}
				String json = baos.toString();
				info = parser.parse(json);
				// A parser that returns null counts as a parse failure, and onResult will then
				// skip onSuccess.
				if (info == null) {
					reportError(new UpdateException(UpdateException.ERROR_PARSE_UPDATE_INFO));
				}
			} else {
				String code = String.valueOf(conn.getResponseCode());
				reportError(new UpdateException("response code error, code :" + code));
			}
		} catch (MalformedURLException e) {
			reportError(new UpdateException(UpdateException.ERROR_IO, e));
		} catch (IOException e) {
			reportError(new UpdateException(UpdateException.ERROR_IO, e));
		} catch (UpdateException e) {
			reportError(e);
		} finally {
			CleanUtil.closeQuietly(baos);
			CleanUtil.closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return info;
	}
	
	@Override
	protected void onResult(UpdateInfo info) {
		if (listener != null && info != null) {
			listener.onSuccess(info);
		}
	}

	
	private void reportError(Throwable t) {
		if(listener != null) {
			listener.onError(t);
		}
	}

	private HttpURLConnection openConnection(UpdateOptions options) throws IOException {
		URL url = new URL(options.getUrl());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		applyOptions(conn, options);
		int statusCode = conn.getResponseCode();
		Log.i("CheckUpdateTask", "HTTP status code: " + statusCode);
		// Only 301, 302 and 303 are followed, and only once. A Location that is missing or not
		// http/https leaves the first connection in place.
		if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP || statusCode == HttpURLConnection.HTTP_MOVED_PERM
				|| statusCode == HttpURLConnection.HTTP_SEE_OTHER) {
			String location = conn.getHeaderField("Location");
			if (URLUtil.isNetworkUrl(location)) {
				// 把重定向响应中的 cookie 带到新的请求上
				String cookie = conn.getHeaderField("Set-Cookie");
				conn.disconnect();
				// The new connection gets the same method, timeouts and headers, plus the
				// redirect's Set-Cookie value sent as a Cookie header.
				conn = (HttpURLConnection) new URL(location).openConnection();
				applyOptions(conn, options);
				if (cookie != null && !cookie.isEmpty()) {
					conn.setRequestProperty("Cookie", cookie);
				}
			}
		}
		return conn;
	}

	private void applyOptions(HttpURLConnection conn, UpdateOptions options) throws IOException {
		conn.setRequestMethod(options.getMethod());
		conn.setConnectTimeout(options.getConnectTimeout());
		conn.setReadTimeout(options.getReadTimeout());
		Map<String, String> headers = options.getHeaders();
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				conn.addRequestProperty(entry.getKey(), entry.getValue());
			}
		}
	}
}
