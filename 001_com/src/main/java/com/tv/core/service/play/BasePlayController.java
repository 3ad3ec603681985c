/*
 * Wraps a single VideoPlayer that is created and initialised in the constructor. Subclasses get
 * seek, pause, resume, stop and position queries that each check the player for null. A pause flag
 * sits beside the player: pause sets it, and resume and release clear it, so isPaused reports the
 * last explicit request rather than the player's own state.
 */
package com.tv.core.service.play;

import android.content.Context;
import android.media.AudioManager;

import com.ralredor.player.VideoPlayer;

/**
 * 实现业务调用播放器时的抽象概念
 */
abstract class BasePlayController {
	protected VideoPlayer player;
	protected String mOriginUrl;
	protected Context context;
	public BasePlayController(Context con) {
		this.context=con;
		AudioManager audioManager = (AudioManager) con.getSystemService(Context.AUDIO_SERVICE);

		player = new VideoPlayer();
		// The player exists from construction on, so the null checks below only come into play if
		// a subclass clears the field.
		player.init(this.context, 2, 0);
	}
	/**
	 * 跳转到指定播放位置
	 * @param p
	 */
	public void seekTo(int p)
	{
		if(player!=null)
		{
			player.seekTo(p);
		}
	}
	private boolean isPaused = false;
	public boolean isPaused() {
		return isPaused;
	}

	/**
	 * 是否在播放
	 * @return
	 */
	public boolean isPlaying() {
		if (player != null) {
			return player.isPlaying();
		}
		return false;
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		if (player != null) {
			player.pause();
			isPaused = true;
		}
	}
	
	/**
	 * 恢复播放
	 */
	public void resume() {
		if (player != null) {
			player.start();
			isPaused = false;
		}
	}
	/**
	 * 停止播放并释放所有资源
	 */
	public void release() {
		isPaused = false;
		if (player != null) {
			try {
				// Any Throwable from stopPlayback is swallowed so release completes, and isPaused
				// has already been cleared before the call.
				player.stopPlayback();
			} catch (Throwable e) {
			}
		}
	}

	public int getDuration() {
		return player != null ? player.getDuration() : 0;
	}

	/**
	 * 获取当前播放时间
	 */
	public int getCurrentPosition() {
		if (player != null) {
			return player.getCurrentPosition();
		}
		return 0;
	}
}
