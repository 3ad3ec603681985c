/*
 * Drives playback of a channel URL for a host player that it reaches by reflection. playChannel
 * records the URL and hands it to a ChannelFetchTask on a cached thread pool. resolveStream turns
 * a URL into a StreamInfo through SpiderAgent.crawl. The player callbacks report load events for
 * URLs that isTvbusUrl accepts and move to the next stream on error. startUp must run before any
 * callback, because it creates the context, state holder, watchdog and buffer listener that those
 * callbacks use.
 */
package com.ralredor.plugin;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belviza.util.StringUtil;
import com.belviza.spider.SpiderAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class LivePlugin{

	static final String logTag=LivePlugin.class.getSimpleName();
	
	private static Context context;
	private static String hostClassName;
	private static Class hostClass;

	private static String currentUrl;

	/**
	 * Stamped in playChannel only for URLs that isTvbusUrl accepts, then read in onError and
	 * onPrepared to get the load time in seconds; volatile makes the write visible to whichever
	 * thread reads it.
	 */
	private static volatile long playStartTime;

	//async read video stream
	private static ChannelFetchTask currentFetchTask;
	private static ExecutorService executor=Executors.newCachedThreadPool();

	private static PlaybackStateHolder stateController;
	private static WatchdogTimer watchdog;
	private static BufferStateListener bufferListener;

	static Handler mainHandler;
	
	/**
	 * Both codes are ignored; any stream error simply advances to the next stream.
	 */
	static void onStreamError(int what, int extra){
		nextStream();
	}

	static void setVideoPath(String url, Map<String,String> headers) {
		try {
			if (url == null) {
				url = "";
			}
			if (headers == null) {
				headers = new HashMap<>();
			}
			// The host class is loaded on first use. Before startUp the context is null, so the
			// lookup throws, and the exception is caught and logged.
			if (hostClass == null) {
				hostClass = context.getClassLoader().loadClass(hostClassName);
			}
			ReflectionHelper.invoke(null, hostClass, "setVideoPath", new Object[]{url, headers});
		} catch(Throwable th) {
			Log.e(logTag, "", th);
		}
	}

	private static void seekTo(final int timeMs) {
		try {
			if (hostClass == null) {
				hostClass = context.getClassLoader().loadClass(hostClassName);
			}
			ReflectionHelper.invoke(null, hostClass, "seekTo", new Object[]{timeMs});
		} catch(Throwable th) {
			Log.e(logTag, "", th);
		}
	}

	private static boolean isTvbusUrl(String url) {
		// Only the two fixed prefixes match; null or empty input gives false.
		if (!StringUtil.isEmpty(url) && (url.startsWith("p2p://tb_") || url.startsWith("tvbus://"))) {
			return true;
		}
		return false;
	}

	static StreamInfo resolveStream(String url) {
		// The crawl result is treated as JSON when it starts with a brace and as a bare URL
		// otherwise.
		String originalStream = SpiderAgent.crawl(context, url);
		if (!StringUtil.isEmpty(originalStream)) {
			if (originalStream.startsWith("{")) {
				try {
                    JSONObject streamJson = new JSONObject(originalStream);
                    String playUrl = streamJson.optString("url");
                    // A JSON result without a valid "url" falls through and yields null.
                    if (isValidUrl(playUrl)) {
						StreamInfo stream = new StreamInfo(playUrl);
                        String mTimeUnit = streamJson.optString("timeUint");
                        int mSeekTo = streamJson.optInt("seekTo");
                        int mDuration = streamJson.optInt("duration");
                        int type = streamJson.optInt("playerType");
                        // Times are converted to milliseconds only when timeUint is "second" and
                        // the value is positive. For example, seekTo 5 becomes 5000, while 0 or a
                        // negative value stays as it is.
                        if ("second".equals(mTimeUnit)) {
                            if (mSeekTo > 0) {
                                mSeekTo *= 1000;
                            }

                            if (mDuration > 0) {
                                mDuration *= 1000;
                            }
                        }
                        Map<String, String> headers = new HashMap<>();
                        // When "headers" is absent or is not an object, the headers map stays empty.
                        JSONObject objHeaders = streamJson.optJSONObject("headers");
                        Iterator<String> iterator = objHeaders != null ? objHeaders.keys() : Collections.<String>emptyIterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            headers.put(key, objHeaders.getString(key));
                        }
						stream.setSeekTo((long) mSeekTo);
						stream.setDuration(mDuration);
						stream.setHeaders(headers);
                        stream.setPlayerType(type);
                        return stream;
                    }
				} catch (Exception e) {
					// Any exception while reading the JSON lands here, and the method then returns
					// null rather than a partly filled stream.
					e.printStackTrace();
				}
			} else if (isValidUrl(originalStream)) {
				return new StreamInfo(originalStream);
			}
		}
		return null;
	}

	private static boolean isValidUrl(String url) {
		boolean isValid = false;
		if (!StringUtil.isEmpty(url)) {
			try {
				Uri uri = Uri.parse(url);
				String protocol = uri.getScheme();
				String authority = uri.getAuthority();
				if (!StringUtil.isEmpty(protocol) && !StringUtil.isEmpty(authority)) {
					isValid = true;
				}
			} catch (Exception e) {
			}
		}
		return isValid;
	}

	private static void start()
	{
		try{
			if(hostClass==null){
				hostClass=context.getClassLoader().loadClass(hostClassName);
			}
			ReflectionHelper.invoke(null,hostClass,"start",new Object[0]);
		}catch(Throwable th){
			Log.e(logTag,"",th);
		}
	}
	
	private static void togglePlayer(int toggleTime){
		try{
			if(hostClass==null){
				hostClass=context.getClassLoader().loadClass(hostClassName);
			}
			ReflectionHelper.invoke(null,hostClass,"togglePlayer",new Object[0]);
		}catch(Throwable th){
			Log.e(logTag,"",th);
		}
	}
	
	private static void pause()
	{
		try{
			if(hostClass==null){
				hostClass=context.getClassLoader().loadClass(hostClassName);
			}
			ReflectionHelper.invoke(null,hostClass,"pause",new Object[0]);
		}catch(Throwable th){
			Log.e(logTag,"",th);
		}
	}

	private static void fetchChannelAsync(String url){
		// The previous task is cancelled before the new one replaces it, so currentFetchTask only
		// ever refers to the latest fetch.
		if(currentFetchTask!=null){
			currentFetchTask.cancel();
		}
		
		currentFetchTask=new ChannelFetchTask();
		currentFetchTask.setUrl(url);
		executor.submit(currentFetchTask);
	}
	
	private static void stopPlayback(){
		try{
			if(hostClass==null){
				hostClass=context.getClassLoader().loadClass(hostClassName);
			}
			ReflectionHelper.invoke(null,hostClass,"stopPlayback",new Object[0]);
		}catch(Throwable th){
			Log.e(logTag,"",th);
		}
	}

	static void nextStream(){
		try{
			if(hostClass==null){
				hostClass=context.getClassLoader().loadClass(hostClassName);
			}
			ReflectionHelper.invoke(null,hostClass,"nextStream",new Object[0]);
		}catch(Throwable th){
			Log.e(logTag,"",th);
		}
	}
	
	private static void nextChannel(){
		try{
			if(hostClass==null){
				hostClass=context.getClassLoader().loadClass(hostClassName);
			}
			ReflectionHelper.invoke(null,hostClass,"nextChannel",new Object[0]);
		}catch(Throwable th){
			Log.e(logTag,"",th);
		}
	}

	public static void onBufferingUpdate(int percent){
		
	}

	public static void onCompletion(){
		// Resets the state holder and stops the watchdog; completion does not request the next
		// stream.
		stateController.reset();
		watchdog.stop();
	}

	public static boolean onError(int what, int extra){
		stateController.reset();

		// Reporting runs only when the current URL is one that isTvbusUrl accepts; other URLs go
		// straight to nextStream.
		if (isTvbusUrl(currentUrl)) {
			// This is the number of whole seconds since playChannel. Under 30 reports "failure",
			// otherwise "buffer"; for example, an error 45 s after start reports "buffer".
			int time = (int) ((System.currentTimeMillis() - playStartTime) / 1000);
			if (time < 30) {
				EventReporter.onEvent("tvbus_load_result", "failure");
			} else {
				EventReporter.onEvent("tvbus_load_result", "buffer");
			}
			// The stop reason is "tvbus-" plus extra, except that what -20000 with extra 700
			// becomes "tvbus-100". For example, (-20000, 400) gives "tvbus-400".
			if (what == -20000) {
				if (extra == 700) {
					SpiderAgent.stopPlay("tvbus-100");
				} else {
					SpiderAgent.stopPlay("tvbus-" + extra);
				}
			} else {
				SpiderAgent.stopPlay("tvbus-" + extra);
			}
			Map<String,String> params = new HashMap<>();
			params.put("isp", SpiderAgent.getISP());
			params.put("region", SpiderAgent.getRegionID());
			// The reason joins both codes, so (-20000, 400) becomes "-20000-400".
			params.put("reason", what + "-" + extra);
			EventReporter.onEvent("tvbus_failure_reason", params);
		}

		nextStream();
		return true;
	}

	public static boolean onInfo(int what, int extra){
		// Only 701 and 702 are handled, as buffer start and buffer end on the listener; any other
		// code is ignored and true is still returned.
		switch (what) {
		case 701:
			bufferListener.onBufferStart();
			break;
		case 702:

			bufferListener.onBufferEnd();
			break;
		}
		return true;
	}

	public static void onPrepared(){
		stateController.reset();

		// seekMode and seekTarget are static ints that default to 0, so unless seekMode is set to
		// -1, a positive seekTarget alone triggers the seek.
		if(seekMode!=-1 && seekTarget>0){
			seekTo(seekTarget);
		}

		if (isTvbusUrl(currentUrl)) {
			EventReporter.onEvent("tvbus_load_result", "success");

			//时间
			if (playStartTime > 0) {
				int time = (int) ((System.currentTimeMillis() - playStartTime) / 1000);
				if (time < 10) {
					EventReporter.onEvent("tvbus_load_time", time);
				}
			}
		}
	}

	public static void playChannel(String categoryName, String channelArea, String url){
		if (isTvbusUrl(url)) {
			playStartTime = System.currentTimeMillis();
			EventReporter.onEvent("tvbus_account");
		}
		// The session of the previous URL is stopped before currentUrl is overwritten, because
		// after that its value is no longer held.
		if (isTvbusUrl(currentUrl)) {
			SpiderAgent.stopPlay(currentUrl);
		}

		currentUrl=url;
		fetchChannelAsync(url);
	}

	public static void resume(){
		// Resolves currentUrl again from the start rather than reusing currentStream.
		fetchChannelAsync(currentUrl);
	}

	public static void shutDown(){
		SpiderAgent.stopService();
	}

	public static String signUrl(Context ctx, String url, Map headers){
		return SpiderAgent.signUrl(ctx, url, headers);
	}

	/**
	 * Calling this again replaces the watchdog, state holder, listener and handler with new
	 * objects.
	 */
	public static void startUp(Context ctx, String hostClassName){
		context=ctx;
		LivePlugin.hostClassName =hostClassName;
		watchdog=new WatchdogTimer();
		stateController=new PlaybackStateHolder();
		bufferListener=new BufferStateListener();
		mainHandler=new Handler(Looper.getMainLooper());

		SpiderAgent.startService(ctx, null);
	}

	public static void stopChannel(){
		SpiderAgent.stopPlay(currentUrl);
	}

	//use hard decoder
	public static void toggleHardPlayer(){
		try{
			if(hostClass==null){
				hostClass=context.getClassLoader().loadClass(hostClassName);
			}
			ReflectionHelper.invoke(null,hostClass,"useHardPlayer",new Object[0]);
		}catch (Throwable th){
			Log.e(logTag,"",th);
		}

		// After switching decoder, the stream that was already resolved is replayed with its
		// headers; if none was resolved yet, the URL is fetched again.
		if(currentStream!=null){
			setVideoPath(currentStream.getUrl(), currentStream.getHeaders());
		}
		else{
			fetchChannelAsync(currentUrl);
		}
	}

	//use soft decoder
	public static void toggleSoftPlayer(){
		try{
			if(hostClass==null){
				hostClass=context.getClassLoader().loadClass(hostClassName);
			}
			ReflectionHelper.invoke(null,hostClass,"useSoftPlayer",new Object[0]);
		}catch (Throwable th){
			Log.e(logTag,"",th);
		}

		if(currentStream!=null){
			setVideoPath(currentStream.getUrl(), currentStream.getHeaders());
		}
		else{
			fetchChannelAsync(currentUrl);
		}
	}

	/**
	 * The toggle methods read this field; volatile makes the latest write from any thread visible
	 * to them.
	 */
	static volatile StreamInfo currentStream;

	private static String pendingUrl;
	private static String pendingParam;
	static int seekMode;
	static int seekTarget;
}
