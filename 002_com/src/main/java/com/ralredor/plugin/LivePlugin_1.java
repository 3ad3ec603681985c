/*
 * Main static controller between host player callbacks and StreamManager. startUp builds the retry
 * policy, playback reset, buffer watchdog, error recovery and decoder manager, and connects the
 * host through LiveHostProxy. Player callbacks stop the watchdog and send problems either to a
 * decoder switch or to handleError, which maps an error code to a status for
 * StreamManager.switchStream. Decoder choices go through decoderManager and reach the host through
 * applyDecoder. Most methods use objects created in startUp, so startUp must run first.
 */
package com.ralredor.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.security.UUIDFactory;
import com.ralredor.plugin.decoder.ChannelDecoder;
import com.ralredor.plugin.decoder.DecoderManager;
import com.belviza.spider.SpiderAgent;
import com.belviza.spider.SpiderPrefs;
import com.belviza.stream.StreamManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LivePlugin_1{
	/**
	 * 日志
	 */
	private static final String TAG = "StreamController";

	/**
	 * 上下文环境
	 */
	private static Context context;



	/**
	 * 播放错误重试策略
	 */
	private static StreamRetryPolicy retryPolicy;

	/**
	 * 播放重置
	 */
	private static PlaybackReset playbackReset;

	/**
	 * 播放缓存监控
	 */
	private static BufferWatchdog bufferWatchdog;

	/**
	 * 解码器管理
	 */
	private static ChannelDecoder decoderManager;


	/**
	 * 播放器应用异常错误重试策略
	 */
	private static ErrorRecovery errorRecovery;

	/**
	 * 请求参数
	 */
	private static Map<String, String> params;

	/**
	 * 埋点参数
	 */
	private static Map<String, String> trackParams = new HashMap<>();

	public static void loadChannel(String channelId) {
	}

	/**
	 * When present, "startModel" in trackParams must be a decimal integer. trackParams is never null
	 * in this class, and a missing key leaves startModel at its default of 0.
	 */
	public static void playChannel(String channelId) {
		int startModel = 0;
		String channelNum = "";
		String channelArea = "";
		String categoryName = "";

		if (trackParams != null) {
			// A missing channelNum, categoryName or channelArea key replaces the empty default
			// with null.
			startModel = trackParams.get("startModel") != null ? Integer.parseInt(trackParams.get("startModel")) : 0;
			channelNum = trackParams.get("channelNum");
			categoryName = trackParams.get("categoryName");
			channelArea = trackParams.get("channelArea");
		}

		StreamManager.getInstance().playChannel(channelId, channelNum, channelArea, categoryName, startModel);
		decoderManager.play(channelId);
	}


	/**
	 * 开启直播
	 */
	public static void startUp(Context ctx,String hostClassName) {
		context = ctx;
		// 失败重试策略
		retryPolicy = new StreamRetryPolicy();
		// 播放重置
		playbackReset = new PlaybackReset();
		// 播放缓存监控
		bufferWatchdog = new BufferWatchdog();
		// 播放错误重试策略
		errorRecovery = new ErrorRecovery();
		// Host setup failures are swallowed so that the services below still start; initSce is
		// skipped only for the one package name compared here.
		try {
			LiveHostProxy.init(ctx, hostClassName);
			if(!"com.ralredor.tvlive".equals(ctx.getPackageName())){
				LiveHostProxy.initSce(ctx);
			}
		} catch (Exception e) {

		}
		SpiderAgent.startService(ctx, null);
		EventReporter.init(ctx);
		StreamManager.getInstance().init(ctx, UUIDFactory.getUuid(ctx).toString());
		// This is created last, so decoder calls made before startUp finishes meet a null
		// decoderManager.
		decoderManager = new DecoderManager(context);
	}

	public static void shutDown() {
		SpiderAgent.stopService();
	}


	/**
	 * 初始化请求参数
	 */
	public static void initParams(Map<String, String> param) {
		// The first non-null map is stored as it is, not copied, so later initParams or addParams
		// calls write into the caller's map; null input is ignored.
		if (param != null) {
			if (params != null) {
				params.putAll(param);
			} else {
				params = param;
			}
		}
	}

	public static void addParams(String key , String value) {
		// Null or empty keys are dropped; a null value is still passed to put.
		if(!TextUtils.isEmpty(key)) {
			if(params == null) {
				params = new HashMap<>();
			}
			params.put(key,value);
		}
	}

	public static String getParam(String key) {
		// Returns "" only when no map exists yet; a missing key in an existing map gives null.
		return  params == null ? "" :params.get(key);
	}

	public static int changeStreamByIndex(int index) {
		// changeStreamByIndex, nextStream and preStream all request status 41 and return 0,
		// whatever the argument.
		StreamManager.getInstance().switchStream(41);
		return 0;
	}

	public static int nextStream() {
		StreamManager.getInstance().switchStream(41);
		return  0;
	}

	public static int preStream() {
		StreamManager.getInstance().switchStream(41);
		return 0;
	}

	public static int negativeNextStream(int status) {
		StreamManager.getInstance().switchStream(status);
		return 0;
	}

	public static String getIP() {
		return SpiderPrefs.getIp();
	}

	public static String getISPId() {
		return SpiderPrefs.getIspId();
	}

	public static String getISP() {
		return SpiderPrefs.getIsp();
	}

	public static String getRegionID(){
		return SpiderPrefs.getRegionId();
	}

	public static long getServerTime() {
		// Returns the local time plus the stored server offset, or -1 when no offset is stored.
		if (SpiderPrefs.hasDiffServerTime()) {
			return SpiderPrefs.getDiffServerTime() + System.currentTimeMillis();
		}
		return -1L;
	}

	public static String signUrl(Context ctx, String url, Map headers) {
		return SpiderAgent.signUrl(ctx, url, headers);
	}

	public static void setTrackParams(Map<String, String> params) {
		if (trackParams == null) {
			trackParams = new HashMap<>();
		}
		// Replaces the whole contents rather than merging; params must not be null, because putAll
		// throws on null.
		trackParams.clear();
		trackParams.putAll(params);
	}

	public static void setDebug(boolean debug) {
		SpiderAgent.setDebug(debug);
	}

	public static void setCustomChannelStreams(Map<String, List<String>> customChannelStreams) {
		if (customChannelStreams == null || customChannelStreams.isEmpty()) {
			return;
		}

		List<String> streams = customChannelStreams.get("url");
		if (streams == null || streams.isEmpty()) {
			return;
		}
	}

	public static String[] getDNSArray() {
		return new String[]{
				"180.76.76.76:80",
				"119.29.29.29:80",
				"182.254.116.116:80",
				"8.8.8.8:53"
		};
	}

	public static void onBufferingUpdate(int percent){

	}

	public static void onCompletion(){
		Log.d(TAG, "onCompletion");
		// Completion resets playback state, stops the watchdog and counts a restart in retryPolicy
		// before StreamManager is told; StreamRetryPolicy decides when a restart becomes a decoder
		// switch or error 900.
		playbackReset.reset();
		bufferWatchdog.stop();
		retryPolicy.onBuffering();

		StreamManager.getInstance().onCompletion();
	}

	public static void saveChannelDecoder(int type) {

	}


	public static void saveDefaultDecoder(int type) {
		if (decoderManager != null) {
			decoderManager.saveDefaultDecoder(type);
		}
	}

	private static void useDecoder(final int type) {
		// Type 0 selects the hard player; every other value selects the soft one.
		if (type == 0) {
			LiveHostProxy.useHardPlayer();
		} else {
			LiveHostProxy.useSoftPlayer();
		}
	}

	public static void clearChannelDecode() {
		decoderManager.clearChannelDecoder();
	}

	public static void clearDefaultDecode() {
		decoderManager.clearDefaultDecoder();
	}

	public static int getCurrentDecoder() {
		return getDecoderType();
	}

	public static int getDefaultDecoder() {
		return decoderManager.getDefaultDecoder();
	}

	public static int getDecoderType() {
		return decoderManager.getDecoderType();
	}





	public static void toggleAnotherDecoder() {
		// The switch is always pushed to the host, unlike in the three toggle methods below.
		decoderManager.toggleAnotherDecoder();
		applyDecoder();
	}

	public static void toggleHardPlayer() {
		int current = decoderManager.getActiveDecoder();
		decoderManager.useHardDecoder();
		// The host is told only when the active decoder actually changed, so a repeated call for
		// the same decoder does not repeat the host call.
		if (current != decoderManager.getActiveDecoder()) {
			applyDecoder();
		}
	}

	public static void toggleSoftPlayer(){
		int current = decoderManager.getActiveDecoder();
		decoderManager.useSoftDecoder();
		if (current != decoderManager.getActiveDecoder()) {
			applyDecoder();
		}
	}

	public static void toggleIntelligentPlayer() {
		int current = decoderManager.getActiveDecoder();
		decoderManager.useIntelligentDecoder();
		if (current != decoderManager.getActiveDecoder()) {
			applyDecoder();
		}
	}


	public static void clearPlayData() {
	}

	public static void restartPlay(){
		StreamManager.getInstance().restart();
	}

	public static void resume() {
		restartPlay();
	}

	public static void stopPlay() {
		try {
			// The host stops first; any exception in these steps is swallowed, and the steps after
			// the failing one are skipped.
			LiveHostProxy.stopPlayback();
			playbackReset.reset();
			bufferWatchdog.stop();

			StreamManager.getInstance().stopPlay();
			StreamManager.getInstance().clear();
		} catch (Exception e){

		}
	}

	public static boolean haveChannelDecoder() {
		return decoderManager != null ? decoderManager.hasChannelDecoder() : false;
	}

	public static boolean onError(final int what, final int extra){
		Log.d(TAG, "onError:" + what + ":" + extra);
		playbackReset.reset();
		// Stopping the watchdog here keeps a pending timeout from raising a second error for the
		// same failure.
		bufferWatchdog.stop();

		// errorRecovery may switch decoder instead of stream; StreamManager is told of the error
		// either way.
		errorRecovery.onError(what, extra);

		StreamManager.getInstance().onError(what, extra);
		return true;
	}


	public static boolean onInfo(final int what,final int extra){
		Log.d(TAG, "onInfo:" + what + ":" + extra);
		switch (what) {
			case 701:
				// 701 arms the watchdog and 702 disarms it, so buffering that outlasts the
				// configured timeout or repeats too often reaches handleError; other codes are
				// only logged.
				bufferWatchdog.start();
				LiveHostProxy.onBufferStart();

				StreamManager.getInstance().onBufferStart();
				break;
			case 702:
				bufferWatchdog.stop();
				LiveHostProxy.onBufferEnd();

				StreamManager.getInstance().onBufferEnd();
				break;
		}
		return true;
	}

	public static void handleError(final int what ,final int error) {
		Log.i(TAG, "handleError:" + what + ":" + error);
		try {
			// Only what -20000 is sorted by its second code: 400 gives 43, 500 gives 44, 700 gives
			// 42, 900 gives 45 and anything else gives 46. Every other what gives 46. For example,
			// the watchdog timeout (-20000, 500) switches with status 44.
			if (what == -20000) {
				if (error == 400) {
					negativeNextStream(43);
				} else if (error == 500) {
					negativeNextStream(44);
				} else if (error == 700) {
					negativeNextStream(42);
				} else if (error == 900) {
					negativeNextStream(45);
				} else {
					negativeNextStream(46);
				}
			} else {
				negativeNextStream(46);
			}

		} catch (Exception e) {
		}
	}


	public static void onPrepared() {
		Log.d(TAG, "onPrepared");
		LiveHostProxy.onPlay();

		bufferWatchdog.stop();

		playbackReset.reset();
		// The decoder label is "hard" for active decoder 0 and "soft" otherwise.
		StreamManager.getInstance().onPrepared(decoderManager.getActiveDecoder() == 0 ? "hard" : "soft");
	}

	public static void playTimeShiftChannel(String dsjChannelId, long times) {
		int startModel = 0;
		String channelNum = "";
		String channelArea = "";
		String categoryName = "";

		if (trackParams != null) {
			// Parameters are handled as in playChannel; times is passed only to StreamManager.
			startModel = trackParams.get("startModel") != null ? Integer.parseInt(trackParams.get("startModel")) : 0;
			channelNum = trackParams.get("channelNum");
			categoryName = trackParams.get("categoryName");
			channelArea = trackParams.get("channelArea");
		}

		StreamManager.getInstance().playChannel(dsjChannelId, channelNum, channelArea, categoryName, startModel, times);
		decoderManager.play(dsjChannelId);
	}

	private static void applyDecoder() {
		useDecoder(decoderManager.getActiveDecoder());
	}

	public static void stopChannel() {
		// Unlike stopPlay, only StreamManager.stopPlay is called; the host player, the watchdog
		// and the clear step are left alone.
		StreamManager.getInstance().stopPlay();
	}
}
