/*
 * Holds the settings for one update check: URL, HTTP method, timeouts, headers, parser and the
 * automatic-download flag. Builder collects the values and the private constructor copies them
 * once. The headers map is kept by reference, so changing it afterwards changes these options.
 */
package com.ralredor.update;

import android.content.Context;

import java.util.Map;

/**
 * UpdateOptions
 * 升级附加选项
 */
public final class UpdateOptions {

	public String getUrl() {
		return url;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public UpdateParser getParser() {
		return parser;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public String getMethod() {
		return method;
	}

	public boolean isAutoDownload() {
		return autoDownload;
	}

	private final boolean autoDownload;
	/** 升级检查地址 */
	private final String url;
	/** 网络连接超时时间，默认为5000毫秒 */
	private int connectTimeout;
	/** 读取数据超时时间，默认为5000毫秒 */
	private int readTimeout;
	/** 请求方法，默认为GET */
	private final String method;
	/** 请求头 */
	private final Map<String, String> headers;
	/** 解析响应json的解析器 */
	private final UpdateParser parser;
	
	private UpdateOptions(Builder builder) {
		autoDownload = builder.autoDownload;
		url = builder.url;
		Context context = builder.context;
		headers = builder.headers;
		Map<String, String> extraHeaders = builder.extraHeaders;
		method = builder.method;
		parser = builder.parser;
		connectTimeout = builder.connectTimeout;
		readTimeout = builder.readTimeout;
	}
	
	public static class Builder {
		// 默认不自动下载
		private boolean autoDownload = false;
		private String url = null;
		private Context context = null;
		private int connectTimeout, readTimeout;
		private Map<String, String> headers, extraHeaders;
		private UpdateParser parser;
		private String method;
		
		/**
		 * Defaults are 5000 ms for both timeouts, GET, and no automatic download. url, headers and
		 * parser stay null until set, and a null url or parser makes the check fail when it runs.
		 */
		public Builder(Context context) {
			this.readTimeout = 5000;
			this.connectTimeout = 5000;
			this.method = "GET";
			this.context = null;
			// Only the application context is kept. A null context throws here.
			context = context.getApplicationContext();
			this.context = context;
		}

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}
		
		public Builder setHeaders(Map<String, String> headers) {
			this.headers = headers;
			return this;
		}
		
		public Builder setParser(UpdateParser parser) {
			this.parser = parser;
			return this;
		}
		
		public UpdateOptions build() {
			return new UpdateOptions(this);
		}
	}
}
