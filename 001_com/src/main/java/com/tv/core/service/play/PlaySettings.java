/*
 * Lazily creates one process-wide holder for buffering limits. The limits come from a preferences
 * helper once init has run. Before that, or when a key is absent, they fall back to 20000 ms
 * timeout, 5 buffering events and a 120000 ms window. BufferTimeoutHandler reads them once when it
 * is constructed, so init must run before a PlayController is created for stored values to apply.
 */
package com.tv.core.service.play;

import android.content.Context;

import com.tv.core.utils.SPHelper;

/**
 * 播放设置
 */
public class PlaySettings {

	private static PlaySettings instance;
	public static PlaySettings getInstance() {
		if (instance == null) {
			synchronized (PlaySettings.class) {
				if (instance == null) {
					instance = new PlaySettings();
				}
			}
		}
		return instance;
	}
	
	private PlaySettings() {
		
	}
	
	private SPHelper prefs;
	private Context context;
	
	
	/**
	 * Calling init again replaces the helper, but values already read by existing handlers stay
	 * unchanged.
	 */
	public void init(Context context) {
		this.context = context;
		this.prefs = new SPHelper(context, "play_settings.prefs");
		this.loadDefaults();
	}
	
	/** 
	 * 返回缓冲最大时间
	 * @return
	 */
	public int getBufferMaxTimeout() {
		if (this.prefs == null) return 20000;
		return this.prefs.getInt(PlaySettingsKeys.BUFFER_MAX_TIMEOUT, 20000);
	}
	/**
	 *  @return
	 */
	public int getBufferTimes() {
		if (this.prefs == null) return 5; //默认5次
		return this.prefs.getInt(PlaySettingsKeys.BUFFER_TIMES, 5);
	}
	 
	public long getBufferTimeoutPeriod() {
		if (this.prefs == null) return 120 * 1000;
		return this.prefs.getLong(PlaySettingsKeys.BUFFER_TIMEOUT_PERIOD, 120 * 1000L);
	}

	private void loadDefaults() {
	}
	 

	private static class PlaySettingsKeys {
		public static final String BUFFER_MAX_TIMEOUT = "buffer_max_timeout";
		public static final String BUFFER_TIMES = "buffer_times";
		public static final String BUFFER_TIMEOUT_PERIOD = "buffer_timeout_period";
	}
}
