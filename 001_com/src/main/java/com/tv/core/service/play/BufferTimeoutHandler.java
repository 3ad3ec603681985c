/*
 * Turns buffering events from one PlayController into error reports by means of two messages. Each
 * buffering start re-arms a single delayed message, which reports code 500 unless it is cancelled
 * within the configured buffer timeout. When too many starts fall inside the configured window, a
 * second message reports code 900 at once. PlayController cancels the timeout on buffer end and
 * resets the count on each new load.
 */
package com.tv.core.service.play;

import android.os.Handler;
import android.os.Message;

import com.tv.core.utils.Logger;

/**
 * 缓冲超时控制
 *
 */
class BufferTimeoutHandler extends Handler {
	private PlayController controller;
	
	private int maxBufferCount = 0;
	
	private int bufferCount = 0;
	
	private long bufferStartTime = 0;
	
	private long maxBufferDuration = 0;
	
	private int bufferMode;
	
	private long bufferTimeout;
	
	/**
	 * The limits are read once here, so PlaySettings changes made later do not reach an existing
	 * handler.
	 */
	public BufferTimeoutHandler(PlayController parent) {
		this.controller = parent;
		this.bufferTimeout = PlaySettings.getInstance().getBufferMaxTimeout();
		this.maxBufferCount = PlaySettings.getInstance().getBufferTimes();
		this.maxBufferDuration = PlaySettings.getInstance().getBufferTimeoutPeriod();
	}
	
	/**
	 * 缓冲中
	 */
	public void onBuffering() {
		
		this.bufferCount++;
		if (this.bufferCount == 1) {
			this.bufferStartTime = System.currentTimeMillis();
		}
		this.cancelTimeout();
		this.sendEmptyMessageDelayed(1, this.bufferTimeout);
		
		// Worked example with the PlaySettings defaults (5 times, 120000 ms): the sixth start
		// within two minutes of the first sends message 2, and so does every later start in that
		// window. If the window has passed, the count drops to 0, and the next start opens a new
		// window. Buffer mode 1 skips this check entirely.
		long cost = System.currentTimeMillis() - this.bufferStartTime;
		// 缓冲次数超过阈值
		if (this.bufferCount > this.maxBufferCount && this.bufferMode != 1) {
			// 短时间内缓冲超过阈值
			if(cost < this.maxBufferDuration) {
				this.sendEmptyMessage(2);
			} else {
				this.bufferCount = 0;
			}
		} 

	}
	
	/**
	 * 取消延迟
	 */
	public void cancelTimeout() {
		this.removeMessages(1);
	}
	
	public void reset() {
		this.bufferCount = 0;
		this.cancelTimeout();
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 缓冲超时
		case 1:
			Logger.info("PlayController:", "Buffer timeout");
			controller.onPlaybackError(-20000, 500);
			break;
		// 短时间内缓冲过于频繁
		case 2:
			controller.onPlaybackError(-20000, 900);
			break;
		}
	}
	
	public void setBufferMode(int mode) {
		this.bufferMode = mode;
	}
}
