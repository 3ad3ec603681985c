/*
 * Watches one buffering episode on the main looper. start schedules a one-shot timeout message and
 * a one-shot buffer-count message, stop cancels both, and handleMessage turns either one into a
 * stream switch through LivePlugin_1.handleError. Buffer counts carry over from episode to episode
 * inside a time window until reset clears them.
 */
package com.ralredor.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.belviza.stream.StreamManager;

/**
 * 直播缓存看门狗
 * 
 */
class BufferWatchdog  extends Handler {
	/**
	 * 日志
	 */
	private static final String TAG = "StreamController";
	
	/**
	 * 超时时间
	 */
	private long timeoutMs;

	/**
	 * 地址重试时间
	 */
	private long timeoutCount;
	
	/**
	 * 超时检测
	 */
	private static final int TIMEOUT_MSG = 1;

	
	/**
	 * 地址重试检测
	 */
	private static final int BUFFER_MSG = 2;

	private int bufferCount;

	private long countPeriod;

	private int maxFrequency;

	private long lastBufferTime = 0L;

	public BufferWatchdog() {
		super(Looper.getMainLooper());

		// maxFrequency is read only here, so refreshConfig and reset never pick up a new value for
		// it.
		maxFrequency = BufferConfig.getMaxFrequency();
		refreshConfig();
	}
	
	public void refreshConfig(){
		timeoutMs = BufferConfig.getTimeout();
		timeoutCount = BufferConfig.getCountDelay();
		countPeriod = BufferConfig.getCountPeriod();
		Log.d(TAG, "mMaxFrequency :  " + maxFrequency);
		Log.d(TAG, "time out :" + timeoutMs);
		Log.d(TAG, "time out count:" + timeoutCount + ", period:" + countPeriod);
	}
	/**
	 * 启动
	 */
	public void start() {
		// Clearing first keeps a repeated start from leaving two timeouts pending.
		stop();
		sendEmptyMessageDelayed(TIMEOUT_MSG, timeoutMs);
		sendEmptyMessageDelayed(BUFFER_MSG, timeoutCount);
	}

	/**
	 * 停止
	 */
	public void stop() {
			removeMessages(TIMEOUT_MSG);
			removeMessages(BUFFER_MSG);

	}
	
	/**
	 * 重置
	 */
	public void reset() {
		this.bufferCount = 0;
		stop();
		refreshConfig();
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == BUFFER_MSG) {
			// lastBufferTime starts at 0, so the first count always opens a new window. For
			// example, with countPeriod 60000 and maxFrequency 3, a fourth count within 60 s of
			// the first raises error 400 and sets the count back to 0.
			if (System.currentTimeMillis() - lastBufferTime > countPeriod) {
				bufferCount = 0;
			}

			this.bufferCount +=1;
			Log.d(TAG, "Buffer count : " + bufferCount);
			StreamManager.getInstance().onBuffering();

			if (bufferCount == 1) {
				lastBufferTime = System.currentTimeMillis();
			}
			if (bufferCount > maxFrequency) {
				bufferCount = 0;
				LivePlugin_1.handleError(-20000, 400);
			}
		}

		// 超时检测
		if (msg.what == TIMEOUT_MSG) {
			Log.d(TAG, "Buffer timeout");
			bufferCount = 0;
			LivePlugin_1.handleError(-20000, 500);
		}

	}
}
