/*
 * Decides on a player error whether to switch decoder once or give up. Only decoder type 2 with
 * switch budget left gets one toggle. The next error after that toggle clears the flag and goes to
 * LivePlugin_1.handleError.
 */
package com.ralredor.plugin;

import android.util.Log;

import com.ralredor.plugin.decoder.DecoderSwitchLimit;

/**
 * 直播播放错误重试策略
 * 
 */
public class ErrorRecovery {
	/**
	 * 日志
	 */
	private static final String TAG = "StreamController";
	
	/**
	 * 解码器是否切换
	 */
	private boolean toggledDecoder = false;
	
	/**
	 * 重置
	 */
	public void reset() {
		toggledDecoder = false;
	}
	
	public void onError(final int what,final int extra) {
		if (LivePlugin_1.getDecoderType() == 2 && !toggledDecoder && DecoderSwitchLimit.availableCount() > 0) {
			Log.i(TAG, "error Toggle another decoder");
			LivePlugin_1.toggleAnotherDecoder();
			toggledDecoder = true;
		} else {
			reset();
			LivePlugin_1.handleError(what, extra);
		}
	}
}
