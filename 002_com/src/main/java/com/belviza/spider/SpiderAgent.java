/*
 * A static entry point that resolves channel links into playable URLs, serves EPG and preference
 * data, and starts and stops background services. startService stores the Context in the shared
 * static field and reads the host from the "spider.host" system property. It then starts the local
 * proxy, runs marker-guarded cleanups and launches the VOD, EPG, signing and P2P setup. crawl
 * sends a link down one of three paths. Playback and timeshift links are resolved by a matched
 * Crawler and then get time parameters appended. All other links go through getPlayUrl. Several
 * getters read values kept in SpiderPrefs, and signUrl builds signed request URLs from the same
 * values.
 */
package com.belviza.spider;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.security.UUIDFactory;
import com.alibaba.wireless.security.jaq.SecuritySign;
import com.ralredor.p2p.P2PManager;
import com.belviza.proxy.HttpdServer;
import com.belviza.spider.impl.ChannelSpider;
import com.belviza.spider.impl.PlayCleaner;
import com.belviza.spider.impl.overseas.epg.EpgDispatcher;
import com.belviza.util.AppInfo;
import com.belviza.util.ErrorLog;
import com.belviza.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpiderAgent {
	static final String TAG = SpiderAgent.class.getSimpleName();
	private static final String DEFAULT_HOST = "203.0.113.10";
	private static final String BACKUP_HOST = "203.0.113.20";
	/**
	 * Read by buildGslbUrl; startService replaces it with the "spider.host" system property,
	 * defaulting to DEFAULT_HOST.
	 */
	private static String host = DEFAULT_HOST;
	/**
	 * Set only by loadStreamsFile when the file is non-empty. While it is false, getDefaultStream
	 * starts an init task on each call.
	 */
	private static boolean streamsLoaded = false;
	/**
	 * A zero-length array used only as the monitor for getDefaultStream's timed wait.
	 */
	static byte[] lock = new byte[0];
	/**
	 * Maps a stream id to the JSON text of its entry in streams.json.
	 */
	private static Map<String, String> streamsById = new HashMap<String, String>();
	private static boolean initialized = false;

	private static boolean debug = false;
	
	/**
	 * Set by startService and the link-based crawl methods. The EPG getters read it through
	 * getContext, so one of those calls must come first.
	 */
	static Context context;

	/**
	 * Each of the three cleanups is guarded by a marker string in "cdn_download_prefs". The first
	 * two write their marker after running, so each runs once per marker value. The cache cleanup
	 * runs on a new thread and needs isPackageVersionAllowed as well; this method does not write
	 * its marker and passes the preferences to CacheCleaner.
	 */
	private static void cleanStaleData(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("cdn_download_prefs",
				Context.MODE_PRIVATE);
		String newVer = "20180729";
		String existVer = preferences.getString("clean_tm", "");
		if (!newVer.equals(existVer)) {
			try {
				File newJarfile = new File(context.getDir("dex", Context.MODE_PRIVATE), "pp.jar");
				File oldDexFile = new File(context.getDir("dex", Context.MODE_PRIVATE), "pp.dex");
				if (newJarfile.exists()) {
					newJarfile.delete();
				}
				if (oldDexFile.exists()) {
					oldDexFile.delete();
				}
			} catch (Throwable th) {}
			preferences.edit().putString("clean_tm", newVer).apply();
		}
		String newApiVer = "20180522";
		String existApiVer = preferences.getString("api_clean_tm", "");
		if (isLegacyVersion(context) && !newApiVer.equals(existApiVer)) {
			try {
				SharedPreferences apiPrefs = context.getSharedPreferences("api.prefs",
						Context.MODE_PRIVATE);
				// Runs only when isLegacyVersion holds and the api marker differs.
				apiPrefs.edit().clear().apply();
			} catch (Exception e) {
			}
			preferences.edit().putString("api_clean_tm", newApiVer).apply();
		}
		String cacheFileVer = "20181115";
		String existCacheVer = preferences.getString("cache_file_clean", "");
		if (!cacheFileVer.equals(existCacheVer) && isPackageVersionAllowed(context)) {
			new Thread(new CacheCleaner(preferences, context)).start();
		}
	}

	/**
	 * Expects {"data":{...}} and stores non-empty ip, region_id and isp_id values. Absent or empty
	 * keys leave the stored values unchanged. A parse error is printed, and values already written
	 * stay written.
	 */
	private static void applyServerInfo(String serverInfo) {
		if (StringUtil.isEmpty(serverInfo))
			return;
		try {
			JSONObject jsondatas = new JSONObject(serverInfo);
			JSONObject result = jsondatas.optJSONObject("data");
			if (result == null) {
				return;
			}
			if (result.has("ip")) {
				String ip = result.optString("ip");
				if (!StringUtil.isEmpty(ip)) {
					SpiderPrefs.setIp(ip);
				}
			}
			if (result.has("region_id")) {
				String regionId = result.optString("region_id");
				if (!StringUtil.isEmpty(regionId)) {
					SpiderPrefs.setRegionId(regionId);
				}

			}
			if (result.has("isp_id")) {
				String ispId = result.optString("isp_id");
				if (!StringUtil.isEmpty(ispId)) {
					SpiderPrefs.setIspId(ispId);
				}

			}
			// Maps carrier-name substrings to short codes, checked in order, with "unknown" for a
			// name that matches none. Since optString on a present key never returns null, an isp
			// code is stored whenever the key exists.
			if (result.has("isp")) {
				String ispName = result.optString("isp");
				String isp = "";
				if (ispName != null) {
					if (ispName.contains("电信")) {
						isp = "telecom";
					} else if (ispName.contains("联通")) {
						isp = "unicom";
					} else if (ispName.contains("移动")) {
						isp = "mobile";
					} else if (ispName.contains("广电")) {
						isp = "gdbd";
					} else if (ispName.contains("长城") || ispName.contains("鹏博士")) {
						isp = "gwbd";
					} else if (ispName.contains("铁通")) {
						isp = "ttbd";
					} else {
						isp = "unknown";
					}
				}
				if (!StringUtil.isEmpty(isp)) {
					SpiderPrefs.setIsp(isp);
				}
			}

		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * If the package lookup fails, pkg stays "" and the method returns false.
	 */
	private static boolean isPackageVersionAllowed(Context context) {
		PackageManager pm;
		PackageInfo pi;
		int vercode = -1;
		String pkg = "";

		try {
			pm = context.getPackageManager();
			pi = pm != null ? pm.getPackageInfo(context.getPackageName(), 0) : null;

			pkg = pi.packageName;
			vercode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each known package has its own version-code threshold, and the code must be strictly
		// greater. Any other package returns false.
		if ("com.ralredor.newlive".equals(pkg) && vercode > 335) {
			return true;
		} else if ("com.belviza.tvlive2".equals(pkg) && vercode > 235) {
			return true;
		} else if ("com.belviza.tvlive2.beta".equals(pkg) && vercode > 152) {
			return true;
		}
		return false;
	}

	/**
	 * Same shape as isPackageVersionAllowed but with lower thresholds, reading the package name
	 * and version code through AppInfo.
	 */
	private static boolean isLegacyVersion(Context context) {
		String pkg = AppInfo.getPackageName(context);
		int vercode = AppInfo.getVersionCode(context);
		if ("com.ralredor.newlive".equals(pkg) && vercode > 316) {
			return true;
		} else if ("com.belviza.tvlive2".equals(pkg) && vercode > 221) {
			return true;
		} else if ("com.belviza.tvlive2.beta".equals(pkg) && vercode > 132) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Downloads jarusl into filePath and returns the absolute path. Timeouts are 20 s, and
	 * IOException propagates to the caller. The old file is deleted only after the input stream
	 * opens, so a failed connection leaves it in place.
	 */
	public static String checkJarLocal(String filePath, String jarusl) throws IOException {
		File jar = new File(filePath);
		URL url = new URL(jarusl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			inputStream = conn.getInputStream();
			if (jar.exists()) {
				jar.delete();
			}
			fos = new FileOutputStream(jar);
			int len = 0;
			byte[] buffer = new byte[1024 * 4];
			// The loop also stops on a zero-length read, not only on -1 at end of stream.
			while ((len = inputStream.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
		} finally {
			if (fos != null) {
				fos.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			conn.disconnect();
		}
		return jar.getAbsolutePath();
	}

	/**
	 * Playback links are tested before timeshift links, so a link matching both takes the playback
	 * path. An empty link returns "".
	 */
	public static String crawl(Context context, String link) {
        SpiderAgent.context = context;
		if (TextUtils.isEmpty(link)) {
			return "";
		}
		String playUrl = "";
		boolean isPlayback = SpiderUtils.isPlaybackLink(link);
		if (isPlayback) {
			playUrl = SpiderAgent.crawl(context, link, 0, 0);
			return playUrl;
		}
		boolean isTimeshift = SpiderUtils.isTimeshiftLink(link);
		if (isTimeshift) {
			playUrl = SpiderAgent.crawl(context, link, 0);
			return playUrl;
		}

        Context ctx = context;
		System.currentTimeMillis();
		playUrl = SpiderAgent.getPlayUrl(ctx, link);
		return playUrl;
	}

	/**
	 * Expects "...&timeshift=-<seconds>". For "...&timeshift=-120", begin is 120 and formatDate
	 * receives 120000 ms; hyphens are then stripped to form the playseek value. Only links passing
	 * the two host checks are resolved; all others, and any parse failure, return "".
	 * timeshiftBegin is not read.
	 */
	public static String crawl(Context context, String link, long timeshiftBegin) {
		try {
			long begin = Long.valueOf(link.trim().split("&timeshift=-")[1]);
			String playseekTime = SpiderUtils.formatDate(begin * 1000).replace("-", "");
			String uriHost = link;
			if (uriHost.contains("://migu") || uriHost.startsWith("migu")) {
				SpiderAgent.context = context;
				uriHost = link.trim().split("&timeshift=-")[0];
				Crawler spider = SpiderMatcher.matchSpider(uriHost);
				if (spider != null) {
					uriHost = spider.crawl(context, uriHost);
				}
				// A ChannelSpider may return JSON instead of a URL. If its "url" is playable, the
				// playseek parameter is appended to it and the whole JSON is returned.
				if (!SpiderUtils.isPlayUrl(uriHost)) {
					if (spider instanceof ChannelSpider) {
						try {
							JSONObject object = new JSONObject(uriHost);
							String playUrl = object.optString("url");
							if (SpiderUtils.isPlayUrl(playUrl)) {
								playseekTime = playUrl + String.format("&playseek=%s", playseekTime);
								object.put("url", playseekTime);
								return object.toString();
							}
						} catch (Exception e) {
							ErrorLog.log(e);
						}
					}
					return "";
				}
				return uriHost + String.format("&playseek=%s", playseekTime);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		return "";
	}

	/**
	 * When both times are below 1 and the link is a playback link, the times are parsed from the
	 * link's "dsjstart=...&" and "dsjend=...&" parts. The link is then cut before "&dsjstart=".
	 */
	public static String crawl(Context context, String link, long dsjStartM, long dsjEndM) {
		try {
			String playUrl = link;
			String formatStart, formatEnd;
			if (dsjStartM < 1 && dsjEndM < 1 && SpiderUtils.isPlaybackLink(link)) {
				dsjStartM = Long.valueOf(StringUtil.findFirst(link, "dsjstart=(.*?)&"));
				dsjEndM = Long.valueOf(StringUtil.findFirst(link, "dsjend=(.*?)&"));
				playUrl = link.split("&dsjstart=")[0];
			}
			if (playUrl.contains("://migu") || playUrl.startsWith("migu")) {
				SpiderAgent.context = context;
				Crawler spider = SpiderMatcher.matchSpider(playUrl);
				if (spider != null) {
					playUrl = spider.crawl(context, playUrl);
				}
				if (!SpiderUtils.isPlayUrl(playUrl)) {
					// This is the same JSON path as the timeshift overload, but it appends the
					// formatted playbackbegin/playbackend pair instead.
					if (spider instanceof ChannelSpider) {
						try {
							JSONObject object = new JSONObject(playUrl);
							String uriHost = object.optString("url");

							if (SpiderUtils.isPlayUrl(uriHost)) {
								formatStart = StringUtil.formatTime(dsjStartM);
								formatEnd = StringUtil.formatTime(dsjEndM);
								uriHost = uriHost + String.format("&playbackbegin=%s&playbackend=%s",
										formatStart, formatEnd);
								object.put("url", uriHost);
								return object.toString();
							}
						} catch (Exception e) {
							ErrorLog.log(e);
						}
					}
					return "";
				}
				// A direct URL gets both times formatted by StringUtil.formatTime and appended as
				// query parameters.
				return playUrl + String.format("&playbackbegin=%s&playbackend=%s",
						StringUtil.formatTime(dsjStartM), StringUtil.formatTime(dsjEndM));
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		return "";
	}

	public static void downloadApk(Context context) {
		Thread thread = new Thread(new ApkDownloader(context));
		thread.start();
	}

	/**
	 * Debug mode always uses BACKUP_HOST. An empty host is reset to DEFAULT_HOST, and the field is
	 * updated as well.
	 */
	private static String buildGslbUrl() {
		String url = null;
		if (debug) {
			url = "http://" + BACKUP_HOST + "/gslb/streams";
		} else if (!TextUtils.isEmpty(host)) {
			url = "http://" + host + "/gslb/streams";
		} else {
			host = DEFAULT_HOST;
			url = "http://" + host + "/gslb/streams";
		}
		return url;
	}

	/**
	 * Entries without a non-empty id are skipped, and later entries with the same id overwrite
	 * earlier ones. streamsLoaded becomes true once the file is non-empty, even if parsing fails
	 * partway.
	 */
	static void loadStreamsFile() {
		String data = ErrorLog.readFile("streams.json");
		if (StringUtil.isEmpty(data)) {
			Log.e(TAG, "id file is not exits");
		} else {
			try {
				JSONArray jsonArray = new JSONArray(data);
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = (JSONObject) jsonArray.get(i);
						if (obj != null) {
							String id = obj.optString("id");
							if (!TextUtils.isEmpty(id)) {
								String value = obj.toString();
								streamsById.put(id, value);
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}
			streamsLoaded = true;
		}
	}
	public static Context getContext() {
		return context;
	}

	
	/**
	 * Waits up to 1 s on lock on every call, loaded or not; a notify on lock can end the wait
	 * early. Returns the stored entry for id, or a built-in single-stream JSON when none is found.
	 */
	public static String getDefaultStream(String id) {
		if (!streamsLoaded) {
			new Thread(new SpiderInitTask()).start();
		}
		synchronized (lock) {
			try {
				lock.wait(1000);
			} catch (InterruptedException e) {
			}
		}
		String defaultStream = streamsById.get(id);
		if (TextUtils.isEmpty(defaultStream)) {
			defaultStream = "{\n"
					+ "  \"adImg\": \"\",\n"
					+ "  \"adImgWidth\": 0,\n"
					+ "  \"adImgHeight\": 0,\n"
					+ "  \"streams\": [\n"
					+ "    {\n"
					+ "      \"id\": 23153,\n"
					+ "      \"url\": \"http://hxg1809030101ott.htranslate.com/hxg/bzw1.m3u8\",\n"
					+ "      \"definition\": \"高清\"\n" + "    }\n" + "  ]\n" + "}";
		}
		return defaultStream;
	}
 
	public static String getEpgAll(String id,String channelName,boolean islive) {
		try {
			return EpgDispatcher.getInstance().getEpgAll(SpiderAgent.getContext(), id, channelName, islive);
		} catch (Exception e) {
			return "";
		}
	}
	
	public static String getEpgContent(String id,String channelName,boolean islive) {
		try {
			return EpgDispatcher.getInstance().getEpg(SpiderAgent.getContext(), id, channelName, islive);
		} catch (Exception e) {
			return "";
		}
	}
	
	public static String getEpgToday(String id,String channelName,boolean islive) {
		try {
			return EpgDispatcher.getInstance().getEpgToday(id, channelName);
		} catch (Exception e) {
			return "";
		}
	}
	
	public static String getExispodeData() {
		try {
			JSONObject object = new JSONObject();
			object.put("name", "影视点播");
			object.put("exisode", true);
			return object.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIP() {
		
		return SpiderPrefs.getIp();
	}

	public static String getISP() {
		
		return SpiderPrefs.getIsp();
	}

	public static String getISPId() {
		
		return  SpiderPrefs.getIspId();
	}

	public static int getIndexExpispode() {
		
		return SpiderPrefs.getInt("KEY_VOD_INDEX");
	}

	/**
	 * A non-URL result from a ChannelSpider is returned as-is when it is JSON with a playable
	 * "url", and is replaced by "" otherwise. Results from other crawlers are returned unchanged,
	 * and an unmatched link is returned as given.
	 */
	public static String getPlayUrl(Context context, String link) {
		String playUrl = link;
		SpiderUtils.log("getPlayUrl link:" + link);
		Crawler spider = SpiderMatcher.matchSpider(link);
		if (spider != null) {
			playUrl = spider.crawl(context, link);
			SpiderUtils.log("playUrl:" + playUrl);
		}
		if (!SpiderUtils.isPlayUrl(playUrl) && spider instanceof ChannelSpider) {
			try {
				JSONObject object = new JSONObject(playUrl);
				if (!SpiderUtils.isPlayUrl(object.optString("url"))) {
					playUrl = "";
				}
			} catch (Exception e) {
				ErrorLog.log(e);
				playUrl = "";
			}
		}
		return playUrl;
	}


	public static String getRegionID() {
		
		return SpiderPrefs.getRegionId();
	}

	/**
	 * Adds the stored offset to the local clock; returns -1 when no offset is stored.
	 */
	public static long getServerTime() {
		return SpiderPrefs.hasDiffServerTime() ? SpiderPrefs.getDiffServerTime()
				+ System.currentTimeMillis() : -1;
	}

	/**
	 * True only when the channel meta-data contains the tag and the version code is below 30. Any
	 * exception, such as missing meta-data, gives false.
	 */
	public static boolean isUpgradeApk(Context context) {
		try {

			boolean channelAllow = SpiderUtils.getMetaData(context, "app_channel_name")
					.contains("tv_google");
			return channelAllow && SpiderUtils.getVersionCode(context) < 30;
		} catch (Exception e) {
		}
		return false;
	}
	public static boolean openExipode_v2() {
		
		return SpiderPrefs.getBoolean("KEY_VOD_SWITCH");
	}

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}


	public static String signUrl(Context context, String link, Map params) {
		String dst = TextUtils.isEmpty(link) ? buildGslbUrl() : link;

        Set<String> keys = params.keySet();

		String datas = "";
		for (String key : keys) {
			String tmpValue = (String) params.get(key);
			String value = Uri.decode(tmpValue);
			// Replaces the value for an existing key, which is not a structural change, so the
			// iteration continues. Afterwards the caller's map holds the decoded values.
			params.put(key, value);
			if (!TextUtils.isEmpty(key) && key.equals("channel_id")) {
				datas = value;
			}
		}
		String regionId = SpiderPrefs.getRegionId();
		String isp = SpiderPrefs.getIsp();
		// The same tm value is both signed and sent, so the two must come from this single read.
		long tm = SpiderUtils.currentTimeMillis() / 1000;
		String uuid = UUIDFactory.getUuid(context).toString();

		String sign = SecuritySign.getSign(datas, isp, regionId, uuid, tm);
		if (dst.contains("?")) {
			dst = dst + "&region=" + regionId + "&isp=" + isp + "&tm=" + tm + "&uuid=" + uuid
					+ "&sign=" + sign;
		} else {
			dst = dst + "?region=" + regionId + "&isp=" + isp + "&tm=" + tm + "&uuid=" + uuid
					+ "&sign=" + sign;
		}
        // The parameters follow the signed fields, in the map's iteration order.
        for (String key : keys) {
            String value = (String) params.get(key);
            dst = dst + "&" + key + "=" + Uri.encode(value, "UTF-8");
        }
		dst = dst + "&extra=pointless";
		return dst;
	}

	/**
	 * Call order: context and host first, then the proxy, cleanups, VOD switch thread, EPG
	 * preparation, signing setup and P2P startup.
	 */
	public static void startService(Context context, Bundle args) {
		SpiderAgent.context = context;
		host = System.getProperty("spider.host", DEFAULT_HOST);
		HttpdServer.startServer();
		cleanStaleData(context);
		new Thread(new VodSwitchFetcher()).start();
		EpgDispatcher.getInstance().prepareDownloadEpg(context);
        SecuritySign.initParam(context);
        P2PManager.getInstance().startUp(context);
	}

	public static void stopPlay(String code) {
		Log.v(TAG, "stopPlay==cmd==>>:" + code);
		if(!code.contains("chinap2p://")){
			P2PManager.getInstance().stopPlay(code);
		}
		PlayCleaner.clear();
	}

	/**
	 * Stops only the proxy and the P2P manager; the threads started by startService are not
	 * touched here.
	 */
	public static void stopService() {
		HttpdServer.stopServer();
		P2PManager.getInstance().shutDown();
	}


	/**
	 * Returns "" for every roomId.
	 */
	public static String streamFrom(String roomId) {
		if (StringUtil.isEmpty(roomId)) {
		}
		return "";
	}

}
