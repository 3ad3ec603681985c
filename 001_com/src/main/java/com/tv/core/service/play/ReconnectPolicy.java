/*
 * Counts completions in a 60000 ms window opened by the first counted one. Up to three in a window
 * reload the origin link, and after that error 600 is reported.
 */
package com.tv.core.service.play;

/**
 * 播放源重连的逻辑
 *
 */
class ReconnectPolicy {
	private PlayController controller;
	
	private long timeoutWindow = 60 * 1000;
	
	private int maxRetries = 3;
	
	/**
	 * 重连次数
	 */
	private int retryCount = 0;
	
	private long windowStart = 0;
	
	public ReconnectPolicy(PlayController parent) {
		this.controller = parent;
	}
	
	public void retryOrFail() {
		// After reset, windowStart is 0, so the first call finds the window expired, counts 1 and
		// opens a window at the current time.
		if (System.currentTimeMillis() - this.windowStart > this.timeoutWindow) {
			this.retryCount = 0;
		}
		
		this.retryCount++;
		
		if (this.retryCount == 1) {
			this.windowStart = System.currentTimeMillis();
		}
		
		if(this.retryCount <= this.maxRetries) {
			controller.reloadCurrentUrl();
		} else {
			controller.onPlaybackError(-20000, 600);
		}
	}
	
	public void reset() {
		this.retryCount = 0;
		this.windowStart = 0;
	}
}
