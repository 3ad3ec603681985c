/*
 * Drives one playback request from link to picture on top of BasePlayController. loadUrl resets
 * the helpers and posts message 1 to a main-looper handler, which starts a ParseTask. The task
 * parses the link off the main thread, picks a decoder and posts message 2 with the ParseResult.
 * The handler then maps and signs that URL and hands it to the player. Player callbacks report
 * start, buffering, errors and completion to a PlayListener, while BufferTimeoutHandler,
 * WaitTimeoutHandler and ReconnectPolicy turn stalls into onPlaybackError calls; the prepared flag
 * and mOriginUrl are shared by all these paths.
 */
package com.tv.core.service.play;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.config.AppConstants;
import app.media.parser.core.ParseResult;
import app.media.parser.core.ParserManager;
import app.media.sign.SignUtils;
import com.ralredor.p2p.helper.HelperLoader;
import com.ralredor.player.VideoPlayer;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.Logger;
import com.tv.core.utils.MonitorManager;
import com.tv.core.utils.SceneUtils;
import com.tv.core.utils.StatsReporter;
import com.tv.core.utils.UrlUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayController extends BasePlayController {
	/** 上次请求时间 */
	private long requestTime = 0;

	/** 上次加载成功播放时间 */
	private long preparedTime = 0;

	/** 上次加载耗时 */
	private long loadDuration = 0;

	/** 是否启用统计播放时间 */
	private boolean timeStatsEnabled = true;

	private String channelName = "";
	/**
	 * 播放监听器
	 */
	public interface PlayListener {
		/**
		 * 视频加载中
		 */
		void onLoading();
		/**
		 * 解析成功
		 * @param result
		 */
		void onParsed(ParseResult result);
		/**
		 * 解析失败
		 * @param code
		 */
		void onFailed(int code);
		/**
		 * 视频开始播放
		 */
		void onPlayStart(String url);

		/**
		 * 视频开始缓冲
		 */
		void onBufferStart();

		/**
		 * 视频开始缓冲结束
		 */
		void onBufferEnd();
		/**
		 * 一帧已经显示
		 */
		void onFirstFrame();
		/**
         * 播放异常
         * 
         * @param whatError
         * @param extra
         */
		void onError2(int whatError, int extra, String links);

		/**
		 * 播放结束
		 */
		void onCompletion2();
	}

	private String channelId;
	/**
	 * 设置设置频道id
	 * @param channelId
	 */
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/** 默认解码方式 */
	private DecoderType decoderType;

	/** 临时切换的解码方式 */
	private DecoderType tempDecoderType = null;

	/** 缩放模式 */
	private ScaleMode scaleMode;

	/** 播放监听 */
	private PlayListener listener;

	/**
	 * Listeners are registered before any URL can be loaded; the software prefix list is read here
	 * and again only through loadSoftwarePrefixes.
	 */
	public PlayController(Context con) {
		super(con);
		// 注册播放器监听
		registerPlayerListeners();
		loadSoftwarePrefixes();
	}

	private void registerPlayerListeners()

	{

		player.setPreparedListener(new VideoPlayer.PreparedListener() {
			/**
			 * 加载成功
			 * 
			 * @param mp
			 */
			@Override
			public void onPrepared(IMediaPlayer mp) {
				// requestTime is set only in playUrl, so after a reload through reloadCurrentUrl
				// the reported duration still counts from the first request.
				if (timeStatsEnabled) {
					preparedTime = System.currentTimeMillis();
					loadDuration = preparedTime - requestTime;
					StatsReporter.report(loadDuration, true, channelId, channelName, 0, context);
				}
				applyScaleMode();
				// prepared gates the buffering branches below, so buffering reported before this
				// stream's first onPrepared is neither counted nor timed.
				prepared = true;
				waitTimeoutHandler.cancelTimeout();
				// The stored playing URL is the origin link, not the signed one; onError and
				// loadUrl clear it again.
				AppDataStore.getInstance().putString(AppConstants.clbPlayingUrlKey, mOriginUrl);
				if (MonitorManager.getInstance() != null) {
					MonitorManager.getInstance().logEvent("onPrepared", mOriginUrl);
				}
				if (PlayController.this.listener != null) {
					PlayController.this.listener.onPlayStart(mOriginUrl);
				}
			}

		});

		player.setInfoListener(new VideoPlayer.InfoListener() {
			/**
			 * 缓冲信息
			 */
			@Override
			public boolean onInfo(IMediaPlayer arg0, int arg1, int arg2) {
				Logger.info("PlayController:", "Media player onInfo(" + arg1 + ", " + arg2 + ")");
				switch (arg1) {
				case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
					// Buffering before preparation does not arm the buffer timeout or reach the
					// listener.
					if (prepared) {
						bufferTimeoutHandler.onBuffering();
						if (PlayController.this.listener != null) {
							PlayController.this.listener.onBufferStart();
						}
					}
					break;
				case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
					if (prepared) {
						bufferTimeoutHandler.cancelTimeout();
						if (PlayController.this.listener != null) {
							PlayController.this.listener.onBufferEnd();
						}
					}
					// resume runs on every buffering end, even before preparation: it calls
					// player.start and clears the pause flag.
					resume();
					break;
				case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
					if (PlayController.this.listener != null) {
						PlayController.this.listener.onFirstFrame();
					}
					break;
				}
				return false;
			}

		});

		player.setErrorListener(new VideoPlayer.ErrorListener() {
			/**
			 * 错误信息
			 * 
			 * @param what
			 *            what
			 * @param extra
			 *            extra
			 */
			@Override
			public boolean onError(IMediaPlayer arg0, int what, int extra) {
				Logger.info("PlayController:", "Media player onError(" + what + ", " + extra + ")mOriginUrl=" + mOriginUrl);
				AppDataStore.getInstance().putString(AppConstants.clbPlayingUrlKey, "");
				if (MonitorManager.getInstance() != null) {
					MonitorManager.getInstance().logEvent("onError", mOriginUrl);
				}
				// Both timers are cancelled first so a stall timer cannot raise a second error for
				// the same failure. The error is then reported to stats, and onPlaybackError may
				// report it again when time stats are enabled.
				waitTimeoutHandler.cancelTimeout();
				bufferTimeoutHandler.cancelTimeout();
				StatsReporter.report(0, false, channelId, channelName, 3, context);

				PlayController.this.onPlaybackError(what, extra);
				return false;
			}

		});
		player.setCompletionListener(new VideoPlayer.CompletionListener() {
			/**
			 * 完成
			 * 
			 * @param arg0
			 */
			@Override
			public void onCompletion(IMediaPlayer arg0) {
				Logger.info("PlayController:", "Media player onCompletion");
				waitTimeoutHandler.cancelTimeout();
				bufferTimeoutHandler.cancelTimeout();
				// Completion is handed to ReconnectPolicy, which either reloads the origin link or
				// reports error 600; the listener is told about completion afterwards in both
				// cases.
				reconnectPolicy.retryOrFail();

				PlayController.this.notifyCompletion();

			}

		});
	}

	/**
	 * cancel(true) may interrupt the background parse; ParseTask checks isCancelled after parsing,
	 * so a stale result is not posted.
	 */
	private void cancelParse() {
		if (null != parseTask) {
			try {
				parseTask.cancel(true);
				parseTask = null;
			} catch (Exception e) {
				Logger.warn("PlayController:", Log.getStackTraceString(e));
			}

		}
	}

	/**
	 * 停止播放并释放所有资源
	 */
	@Override
	public void release() {
		// The base release stops the player first. Pending parse and play messages, the running
		// ParseTask and both timers are then dropped, so none of them restarts playback or raises
		// an error afterwards.
		super.release();
		messageHandler.removeCallbacksAndMessages(null);
		cancelParse();
		waitTimeoutHandler.cancelTimeout();
		bufferTimeoutHandler.cancelTimeout();
	}

	/**
	 * 是否已准备好
	 */
	private volatile boolean prepared;

	/**
	 * Holds the link last given to playUrl; unlike mOriginUrl, loads and reloads through loadUrl
	 * do not change it.
	 */
	public String getCurrentUrl() {
		return currentUrl;
	}

	public void notifyCompletion() {
		if (PlayController.this.listener != null) {
			PlayController.this.listener.onCompletion2();
		}
	}

	/**
	 * Runs on the main looper and holds the controller weakly, so a queued message does not keep a
	 * dropped controller alive. Message 1 starts a parse of a string link, and message 2 plays a
	 * ParseResult.
	 */
	private static class PlayMessageHandler extends Handler {

		private WeakReference<PlayController> controllerRef;

		public PlayMessageHandler(PlayController controller) {
			super(Looper.getMainLooper());
			this.controllerRef = new WeakReference<>(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			if (1 == msg.what && this.controllerRef.get() != null && msg.obj != null && msg.obj instanceof String) {
				// 需要对链接进行解析
				Logger.debug("PlayController:", "startParse==link:" + (String) msg.obj);
				this.controllerRef.get().startParse((String) msg.obj, 0);
				return;
			}
			if (2 == msg.what && this.controllerRef.get() != null) {
				if (null == msg.obj) {
					Logger.debug("PlayController:", "playSource==is null return:");
					return;
				}
				try {
					ParseResult result = (ParseResult) msg.obj;
					// A result with no URL counts as a failed load and goes to
					// restartPlayback(-999), which reports an error without retrying.
					if (result != null && !TextUtils.isEmpty(result.getUrl())) {
						if (null != MonitorManager.getInstance()) {
							if (result != null)
								MonitorManager.getInstance().logEvent("setVideoPath:", result.getUrl());
						}
						String url = result.getUrl();
						Map<String, String> headers = result.getHeaders();

						if (MonitorManager.getInstance() != null) {
							// MonitorManager mapping runs before signing, so signUrl sees the
							// mapped address; the headers are mapped separately.
							url = MonitorManager.getInstance().mapUrl(url);
						}
						if (null != MonitorManager.getInstance()) {
							headers = MonitorManager.getInstance().mapHeaders(headers);
						}

						url = signUrl(url);
						// The previous stream is stopped before the new data source is set, and
						// the parse result's timeout goes with it.
						this.controllerRef.get().player.stopPlayback();
						SceneUtils.getInstance().setCurrentUrl(url);
						this.controllerRef.get().player.setDataSource(url, headers, result.getTimeout());
					} else {
						if (result != null) {
							Logger.debug("PlayController:", "-999 info:" + result.toString());
						}
						this.controllerRef.get().restartPlayback(-999);
					}
				} catch (Exception ex) {
					// An exception here is only logged. No error callback follows, so the wait
					// timeout armed in startParse is left to report the failure.
					Logger.error(ex);
				}
			}
		}
	}

	/**
	 * Parses one link off the main thread and hands onPostExecute 2 for a result, 1 for no result
	 * or a lost controller, and 0 when cancelled. It carries its own channel data and
	 * reportFailure, so its stats belong to the request that started it.
	 */
	private static class ParseTask extends AsyncTask<String, String, Integer> {

		private int mode;

		private WeakReference<PlayController> controllerRef;

		private String url;

		private ParseResult result;

		private Context context;

		private String channelId;

		private String channelName;

		private boolean reportFailure;

		public ParseTask(PlayController controller, String url, int model, Context context, String channelId,
				String channelName, boolean reportFailure) {
			this.controllerRef = new WeakReference<>(controller);
			this.url = url;
			this.mode = model;
			this.context = context;
			this.channelId = channelId;
			this.channelName = channelName;
			this.reportFailure = reportFailure;
		}

		@Override
		protected Integer doInBackground(String... params) {
			String url = this.url;
			ParseResult _temp;
			// Scene links are resolved to a concrete link before parsing. For plain links, an
			// empty parsed URL falls back to the input link so that the link can be played
			// directly.
			if (SceneUtils.isSceneUrl(url)) {
				url = SceneUtils.getInstance().resolveScene(url);
				_temp = ParserManager.getInstance().parse(url);
				Logger.debug("PlayController:", "sce parsel : " + url);
			} else {
				_temp = ParserManager.getInstance().parse(url);
				if (_temp != null && TextUtils.isEmpty(_temp.getUrl())) {
					_temp.setUrl(url);
				}
			}
			if (isCancelled()) {
				return 0;
			}
			if (this.controllerRef.get() == null) {
				return 1;
			}
			// With no parse result, the wait timeout is cancelled here on the worker thread, and
			// onPostExecute then reports the failure.
			if (_temp == null) {
				this.controllerRef.get().waitTimeoutHandler.cancelTimeout();
				return 1;
			}
			result = _temp;
			return 2;
		}

		@Override
		protected void onPostExecute(Integer code) {
			if (this.controllerRef.get() == null || isCancelled()) {
				return;
			}
			PlayController controller = this.controllerRef.get();
			switch (code) {
			case 2: // RESULT_PARSE_SUCCESS
			{
				if (null != MonitorManager.getInstance()) {
					MonitorManager.getInstance().logEvent("RESULT_PARSE_SUCCESS:", url);
				}
				if (controller.listener != null) {
					controller.listener.onParsed(result);
				}
				// 未指定解码方式时按配置选择
				int mode = this.mode;
				// Modes 1 and 2 come from switchDecoder and are kept as they are; mode 0 from
				// loadUrl lets resolveDecoder choose from the settings and the parsed URL.
				if (mode == 2 || mode == 1) {

				} else {
					mode = this.controllerRef.get().resolveDecoder(result.getUrl());
				}
				result.setDecoderType(mode);
					if (this.controllerRef.get() != null) {
						Message msg = this.controllerRef.get().messageHandler.obtainMessage(Messages.RESULT_PLAY_SUCCESS, result);
						this.controllerRef.get().messageHandler.sendMessage(msg);
					}
				break;
			}
			case 1:
				if (null != MonitorManager.getInstance()) {
					MonitorManager.getInstance().logEvent("RESULT_PARSE_FAILED:", url);
				}
				// The failure is announced, and the timer cancelled here, only when a listener is
				// set; without one, the wait timeout stays armed and later reports 700.
				if (controller.listener != null) {
					this.controllerRef.get().waitTimeoutHandler.cancelTimeout();
					controller.listener.onFailed(0);
					if (reportFailure) {
						StatsReporter.report(0, false, channelId, channelName, 2, context);
					}
				}
				break;
			case 0:
				this.controllerRef.get().waitTimeoutHandler.cancelTimeout();
				break;
			}
		}
	}

	/**
	 * The field takes whatever AppDataStore returns; checkSoftwarePrefix tolerates a null list.
	 */
	public void loadSoftwarePrefixes() {
		softwarePrefixes = new ArrayList<>();
		softwarePrefixes =  AppDataStore.getInstance().getSoftwarePrefixes();
	}

	/**
	 * 重新加载解析地址
	 */
	public void reloadCurrentUrl() {
		// Reloads with no delay and mode 0, so the decoder is chosen again and every loadUrl reset
		// applies.
		loadUrl(mOriginUrl, 0);
	}

	private int resolveDecoder(String links) {
		// 1 软解，2 硬解
		int decoder = 2;
		// In intelligent mode, detectDecoder's 1 stays software and 0 or any other value becomes
		// hardware; for example, a detected 5 yields 2.
		switch (decoderType) {
		case INTELLIGENT_DECODER:
			decoder = ParserManager.getInstance().detectDecoder(links);
			if (decoder == 0) {
				decoder = 2;
			} else if (decoder == 1) {
				decoder = 1;
			} else {
				decoder = 2;
			}
			break;
		case HARDWARE:
			decoder = 2;
			break;
		case SOFTWARE:
			decoder = 1;
			break;
		}

		// A temporary hardware or software decoder overrides the configured one, as its stream type.
		if (tempDecoderType != null && tempDecoderType != DecoderType.INTELLIGENT_DECODER)
			decoder = tempDecoderType == DecoderType.SOFTWARE ? 1 : 2;
		return decoder;
	}

	/**
	 * Appends ?auth_key=time-0-0-hash to URLs on the signing domain; other URLs pass through
	 * unchanged. Returns "" for empty input, any exception, or a URL that does not split into
	 * exactly two parts around the host. After a query string the key is joined with &.
	 */
	public static String signUrl(String url) {
		// 签名规则: hash = sign(path-time-0-0-key)，地址后追加 ?auth_key=time-0-0-hash
		if (TextUtils.isEmpty(url))
			return "";
		// 只对该域名的地址签名，其他地址不做处理
		if (!url.contains("stream.cdn.example"))
			return url;
		try {
			// The timestamp is the current Unix time in seconds plus 10800; for example, a clock
			// of 1000 s gives 11800, which is both hashed and sent in auth_key.
			long time = (System.currentTimeMillis() / 1000) + 60 * 60 * 3;
			String key = "AUTH_KEY_PLACEHOLDER";
			Uri uri = Uri.parse(url);
			String host = uri.getHost();

			// split treats the host as a regular expression. With one occurrence of the host,
			// path[1] is everything after it (for a URL ending in host/live/a.m3u8, that is
			// /live/a.m3u8). A host that occurs twice, or that ends the URL, gives a length other
			// than 2.
			String path[] = url.split(host);
			if (path == null) {
				return "";
			}

			if (path.length != 2) {
				return "";
			}
			String value = path[1];
			value = value + "-" + time + "-0-0-" + key;

			String hashKey = SignUtils.sign(value);

			String end = (url.contains("?") ? "&" : "?") + "auth_key=" + time + "-0-0-" + hashKey;
			return url + end;
		} catch (Exception ex) {
			Logger.error(ex);
		}
		return "";
	}

	private String currentUrl;

	private List<String> softwarePrefixes;

	/**
	 * Any matching prefix switches the default decoder to SOFTWARE and stores that through
	 * setDecoderType; nothing here switches it back, so later links inherit it.
	 */
	public void checkSoftwarePrefix(String links) {
		if (softwarePrefixes != null) {
			for (String prefix : softwarePrefixes) {
				if (links.startsWith(prefix)) {
					setDecoderType(DecoderType.SOFTWARE);
				}
			}
		}
	}

	public void setChannelName(String name) {
		this.channelName = name;
	}

	/**
	 * Decoder codes other than 0 and 1 become INTELLIGENT_DECODER. Unlike setDecoderType, this
	 * does not write to AppDataStore, and the scale mode takes effect only at the next onPrepared.
	 */
	public void setDecoderAndScale(int decoderType, int scaleMode) {

		this.decoderType = DecoderType.fromCode(decoderType);
		this.scaleMode = ScaleMode.fromCode(scaleMode);
	}

	/**
	 * Only this entry point records currentUrl and restarts load timing. Eligibility also decides
	 * whether prepare times and playback errors are reported to stats.
	 */
	public void playUrl(final String url) {
		Logger.debug("PlayController:", "url:" + url);

		this.currentUrl = url;

		if (SceneUtils.isStatsEligible(url)) {
			timeStatsEnabled = true;
			requestTime = System.currentTimeMillis();
		} else {
			timeStatsEnabled = false;
		}

		this.loadUrl(url, 0);
	}

	/**
	 * Mode 1 stops BufferTimeoutHandler from raising the too-frequent buffering error; the single
	 * buffer timeout still applies.
	 */
	public void setBufferState(int mode) {

		if (null != bufferTimeoutHandler) {
			bufferTimeoutHandler.setBufferMode(mode);
		}
	}



	private Handler messageHandler = new PlayMessageHandler(this);

	/**
	 * Replaces whatever the container holds with the player's view, filling the container and
	 * centred; a null container is ignored.
	 */
	public void attachView(ViewGroup playContainer) {
		if (playContainer != null) {
			playContainer.removeAllViews();
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
			playContainer.addView(player.getView(), lp);
		}
	}

	/**
	 * Works out the target stream type and reparses the origin link only if that type differs from
	 * the player's current one. Intelligent mode keeps 2 when the player is already on 2 and
	 * otherwise picks 1; for example, on stream type 1, INTELLIGENT_DECODER returns without
	 * reparsing. startParse is called directly, so loadUrl's resets are skipped.
	 */
	public void switchDecoder(DecoderType dt) {

		int newStreamType = 2;

		if (dt == DecoderType.INTELLIGENT_DECODER && player.getStreamType() != 2) {
			// 智能解码时，当前不是硬解则用软解
			newStreamType = 1;
		} else if (dt == DecoderType.HARDWARE) {
			newStreamType = 2;
		} else if (dt == DecoderType.SOFTWARE) {
			newStreamType = 1;
		}

		decoderType = dt;

		if (newStreamType == player.getStreamType()) {
			Logger.info("PlayController:", "The same player");
			return;
		}
		// 按新的解码方式重新解析
		startParse(mOriginUrl, newStreamType);
	}

	public void setListener(PlayListener listener) {
		this.listener = listener;
	}

	/**
	 * Also stores the code in AppDataStore under USER_DECODE_CBL.
	 */
	public void setDecoderType(DecoderType decoderType) {
		this.decoderType = decoderType;
		AppDataStore.getInstance().putInt("USER_DECODE_CBL", decoderType.getCode());
	}

	/**
	 * null clears the override; resolveDecoder also ignores INTELLIGENT_DECODER as an override.
	 */
	public void setTempDecoderType(DecoderType tempDecoderType) {
		this.tempDecoderType = tempDecoderType;
		if (tempDecoderType != null) {
			Logger.debug("PlayController:", "setTempDeocoder:" + tempDecoderType.name());
		} else {
			Logger.debug("PlayController:", "setTempDeocoder 恢复默认！");
		}
	}

	/**
	 * startParse runs the software prefix check only when a link differs from this one, so
	 * repeated parses of the same link, such as decoder switches, skip the check.
	 */
	private String lastParsedUrl = "111";

	/**
	 * 消息
	 */
	private static class Messages {

		// 解析成功，开始播放
		public static final int RESULT_PLAY_SUCCESS = 2;

		// 需要解析
		public static final int RESULT_PARSE_NEEDED = 1;

	}

	/**
	 * 设置播放资源
	 */
	void loadUrl(String url, long delay) {
		// Invalid links are dropped without any listener callback.
		if (UrlUtils.isInvalid(url))
			return;

		HelperLoader.getInstance().sendLinkBroadcast(context, url);

		// The wait length is chosen from this link now but is only armed when startParse runs.
		waitTimeoutHandler.adjustTimeout(url);
		// The parser and scene state are released before mOriginUrl is overwritten, so release
		// still receives the previous link.
		ParserManager.getInstance().release(this.mOriginUrl);
		SceneUtils.getInstance().release();

		// 清理正在播放的地址
		AppDataStore.getInstance().putString(AppConstants.clbPlayingUrlKey, "");

		mOriginUrl = url;
		if (null != MonitorManager.getInstance()) {
			MonitorManager.getInstance().logEvent("setDataSource", mOriginUrl);
		}

		// Retry count, buffer count and pending timers start fresh for each load.
		reconnectPolicy.reset();
		bufferTimeoutHandler.reset();
		waitTimeoutHandler.reset();

		// Only the newest pending parse request survives, so several loads within the delay parse
		// just the last link.
		messageHandler.removeMessages(Messages.RESULT_PARSE_NEEDED);
		Message msg = messageHandler.obtainMessage(Messages.RESULT_PARSE_NEEDED, url);
		messageHandler.sendMessageDelayed(msg, delay);
	}

	/**
	 * Does not reload: it cancels both timers and passes code as both what and extra to
	 * onPlaybackError.
	 */
	public void restartPlayback(int code) {
		waitTimeoutHandler.cancelTimeout();
		bufferTimeoutHandler.cancelTimeout();

		PlayController.this.onPlaybackError(code, code);
	}

	/**
	 * INTELLIGENT_MATCH_PARENT and any unlisted mode map to 0, the same as in applyScaleMode.
	 */
	private int mapScaleMode(ScaleMode scaleMode) {
		int mode = 0;
		switch (scaleMode) {
		case MATCH_PARENT:
			mode = 1;
			break;
		case WRAP_CONTENT:
			mode = 2;
			break;
		}
		return mode;
	}

	/**
	 * Applies at once, and applyScaleMode reapplies it on every onPrepared.
	 */
	public void setScaleMode(ScaleMode scaleMode) {
		player.setScaleMode(mapScaleMode(scaleMode));
		this.scaleMode = scaleMode;
	}

	/**
	 * 应用缩放模式
	 */
	private void applyScaleMode() {
		switch (scaleMode) {
		case INTELLIGENT_MATCH_PARENT:
			player.setScaleMode(0);
			break;
		case MATCH_PARENT:
			player.setScaleMode(1);
			break;
		case WRAP_CONTENT:
			player.setScaleMode(2);
			break;
		}
	}

	// 播放异常处理
	synchronized void onPlaybackError(int errorWhat, int errorExtra) {
		// Player errors, the three stall helpers and restartPlayback all end here. It only reports
		// and notifies; the listener receives the origin link and decides on recovery.
		if (timeStatsEnabled) {
			StatsReporter.report(0, false, channelId, channelName, 1, context);
		}
		if (this.listener != null) {
			this.listener.onError2(errorWhat, errorExtra, mOriginUrl);
		}

	}

	/**
	 * 开始解析
	 * 
	 * @param url
	 * @param mode
	 */
	private void startParse(String url, int mode) {
		// 开始解析
		cancelParse();
		// 未缓冲状态
		prepared = false;
		// Clearing prepared first keeps buffering from the old stream out of BufferTimeoutHandler.
		// The wait timer armed next is cancelled by onPrepared, onError, completion, a failed or
		// cancelled parse, or release.
		if (this.listener != null) {
			// 正在加载
			this.listener.onLoading();
		}
		waitTimeoutHandler.scheduleTimeout();
		// 上次解析的地址和非空校验
		if (!TextUtils.isEmpty(url) && !this.lastParsedUrl.equals(url)) {
			// 检查是否需要软解
			this.checkSoftwarePrefix(url);
			// 此为正在解析的地址
			this.lastParsedUrl = url;
		}
		// 开始异步线程解析
		this.parseTask = new ParseTask(this, url, mode, context, channelId, channelName, timeStatsEnabled);
		// The task reference is kept so that cancelParse can stop it on the next parse or on
		// release.
		this.parseTask.execute();
	}

	/**
	 * 解析任务
	 */
	private ParseTask parseTask;

	/**
	 * These helpers, like messageHandler, are built after the base constructor and before
	 * registerPlayerListeners runs. The two timeout handlers use the default Handler constructor,
	 * so they bind to the looper of the thread creating the PlayController.
	 */
	private BufferTimeoutHandler bufferTimeoutHandler = new BufferTimeoutHandler(this);

	private WaitTimeoutHandler waitTimeoutHandler = new WaitTimeoutHandler(this);

	private ReconnectPolicy reconnectPolicy = new ReconnectPolicy(this);
}
