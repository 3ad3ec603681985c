/*
 * Raises error 700 on its controller when a started parse does not reach playback in time.
 * scheduleTimeout arms one delayed message measured in whole seconds. adjustTimeout picks the
 * fallback wait from the link: 20 s if it contains vod, 13 s for p2p, 10 s otherwise.
 */
package com.tv.core.service.play;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.Logger;

/**
 * 播放超时控制
 */
class WaitTimeoutHandler extends Handler {
	
	/** 默认连接超时（秒） **/
	private int defaultWait = 10;
	
	private int vodVideoWait = 20;
	
	private int p2pWait = 13;

	private int waitTimeout = defaultWait;
	
	private PlayController controller;
	
	public WaitTimeoutHandler(PlayController controller) {
		this.controller = controller;
		this.waitTimeout= AppDataStore.getInstance().getInt("WAIT_OUT", defaultWait);
	}
	
  
	public void scheduleTimeout() {
		this.removeMessages(2);
		// WAIT_OUT is read from AppDataStore at each arm and wins over the link-based fallback
		// when present; for example, WAIT_OUT 15 gives 15000 ms whatever the link.
		this.sendEmptyMessageDelayed(2, AppDataStore.getInstance().getInt("WAIT_OUT", waitTimeout)*1000);
	}
	
	public void cancelTimeout() {
		this.removeMessages(2);
	}
	
	public void reset() {
		this.removeMessages(2);
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			controller.onPlaybackError(-20000, 700);
			break;
		}
	}
	
	public void adjustTimeout(String url) {
		if(!TextUtils.isEmpty(url) && url.contains("vod")) {
			waitTimeout = vodVideoWait;
		} else if(url.contains("p2p")) {
			waitTimeout = p2pWait;
		} else {
			waitTimeout = defaultWait;
		}
		
		Logger.info("reloadTimeConfig:"+url+" timeoutmax:"+waitTimeout);
	}
}
