/*
 * Starts and stops a native service library for an Android service, loading either a library file
 * kept in the data directory or the bundled one, and keeps the service told about the network and
 * storage. start reads the intent extras and, if no service port is reported yet, startWithParams
 * loads preferences, resolves the data directory, drops stale library files when the bundled
 * version code rises, detects the network and starts the upgrade task's timer. Only when the
 * upgrader reports a result does onSceReady load the library, start the native service through
 * SceAgent and register the connectivity and storage receivers. Those receivers re-detect the
 * network, restart a service that reports no valid port, and send commands to the service over a
 * local HTTP control URL. stop tears down the upgrader, the receivers and the native service.
 */
package com.lansario.scloud;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.lansario.scloud.callback.UpgradeListener;
import com.lansario.scloud.upgrade.UpgradeTask;
import com.lansario.scloud.util.CommonUtils;
import com.lansario.scloud.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ServiceHelper {
	/**
	 * Static, so shared by every instance; start overwrites it from the intent each time and sets
	 * it to null when the extra is absent.
	 */
	public static String hostParam = null;
	public static String logHostParam = null;
	
	/**
	 * Guards both registering and unregistering the storage receiver; it starts true and the shown
	 * code never assigns it.
	 */
	private boolean sdCardEnabled = true;


	private Context context;
	private SharedPreferences prefs;
	private Map<String, String> configMap;

	/**
	 * Query string from the "sce_param" extra; initConfig may append data_dir to it, and each
	 * native start sends a copy with network_type added.
	 */
	private String startParams;
	private int downloadProgress;
	private boolean soLoaded = false;
	private String sceVersion;
	private String dataDir;
	/**
	 * Stays -1 until detectNetwork runs; after that it holds 0 for no network, or 1 to 4.
	 */
	private int networkType = -1;
	/**
	 * Finer network class from 0 to 7, handed to the upgrader in initUpgrader.
	 */
	private int networkCategory;
	private long startTime = 0L;

	private UpgradeTask upgrader;

	private SceAgent sceAgent;
	private String soPath;
	private String upgradeSoPath;


	private ConnectivityReceiver connectivityReceiver;

	private SdCardReceiver sdCardReceiver;

	/**
	 * Last port read from the agent; 0 means nothing is running or nothing was read yet.
	 */
	private long servicePort = 0;

	ServiceHelper(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Requires initSoPaths to have run first; with null paths the File constructor throws, and the
	 * catch skips the whole check. When the bundled version code is higher than the stored one
	 * (stored 3, asset 4), both library files are deleted, so the next load falls back to the
	 * bundled library, and 4 is stored.
	 */
	private void checkSoVersion() {
		try {

			int oldVersion = prefs.getInt("so_version", 0);

			int currentVersion = CommonUtils.getAssetsSoVersionCode(context);
			if (currentVersion > oldVersion) {
				File upgradeSoFile = new File(upgradeSoPath);
				if (upgradeSoFile.exists())
					upgradeSoFile.delete();
				File soFile = new File(soPath);
				if (soFile.exists())
					soFile.delete();
				prefs.edit().putInt("so_version", currentVersion).apply();
			}

			int oldSdkVersion = prefs.getInt("sdk_version", 0);
			if (oldSdkVersion != 23) {
				SharedPreferences.Editor se = prefs.edit();
				se.putInt("sdk_version", 23);
				se.apply();

			}

		} catch (Exception e) {
			Logger.error("[ServiceHelper.checkVersion] " + e.toString());
		}
	}

	private int getNetworkType() {
		return networkType;
	}




	/**
	 * If parsing yields null, an empty map is used, so later lookups need no null check. Without a
	 * data_dir entry the private "datas" directory is used, and it is appended to startParams so
	 * the native service gets the same directory.
	 */
	private void initConfig() {
		configMap = CommonUtils.parseQuery(startParams);
		if (configMap == null)
			configMap = new HashMap<String, String>();
		dataDir = configMap.get("data_dir");
		if (TextUtils.isEmpty(dataDir)) {
			File scachePath = context.getDir("datas", Context.MODE_PRIVATE);
			dataDir = scachePath.getAbsolutePath();
			startParams += "&data_dir=" + dataDir;
		}
	}

	/**
	 * Both paths depend on dataDir, so initConfig must run first.
	 */
	private void initSoPaths() {
		upgradeSoPath = dataDir + File.separator + "libsce.so.upgrade";

		soPath = dataDir + File.separator + "libsce.so";

	}

	/**
	 * Keeps an existing upgrader across calls but refreshes its network category each time, so
	 * detectNetwork must run before this; stop sets it to null, so the next start builds a new
	 * one.
	 */
	private void initUpgrader() {
		if (upgrader == null) {
			upgrader = new UpgradeTask();
			upgrader.init(context, prefs, configMap);
		}
		upgrader.setNetType(networkCategory);
	}



	private long loadSceLibrary() {

		// A downloaded upgrade replaces the current library before loading
		if (new File(upgradeSoPath).exists()) {
			CommonUtils.renameFile(upgradeSoPath, soPath);
		}

		File soFile = new File(soPath);
		long loadStartTime = System.currentTimeMillis();
		Logger.debug("[ServiceHelper.loadLibrary] start first load sce so,file path: " + soPath);
		try {
			// The data-directory file is loaded only when its canonical path lies under the app's
			// data directory; otherwise the bundled "sce" library is loaded.
			if (soFile.exists() && isInsideAppDataDir(soFile)) {

				System.load(soPath);
				soLoaded = true;
				Logger.info("[ServiceHelper.loadLibrary] end first load sce so success, cost time: "
						+ (System.currentTimeMillis() - loadStartTime));
			} else {

				System.loadLibrary("sce");
				soLoaded = true;
				Logger.debug("[ServiceHelper.loadLibrary] load built in so");

			}
		} catch (UnsatisfiedLinkError e) {
			Logger.error("[ServiceHelper.loadLibrary] " + e.toString());
			String msg = e.getMessage();
			showToast(msg);

			// The failed file is deleted and the current asset version is stored, so
			// checkSoVersion on a later start finds nothing newer and the bundled library is used.
			if (soFile.exists()) {
				soFile.delete();

				int currentVersion = CommonUtils.getAssetsSoVersionCode(context);
				prefs.edit().putInt("so_version", currentVersion).apply();
			}
			loadStartTime = System.currentTimeMillis();
			Logger.debug("[ServiceHelper.loadLibrary] start second load sce so");
			try {
				 System.loadLibrary("sce");

				soLoaded = true;
				Logger.info("[ServiceHelper.loadLibrary] end second load sce so success,time consuming: "
						+ (System.currentTimeMillis() - loadStartTime));
			} catch (UnsatisfiedLinkError e2) {
				Logger.error("[ServiceHelper.loadLibrary] " + e2.toString());
				msg = e2.getMessage();
				showToast(msg);
				soLoaded = false;
			}
		}
		// Stays 0 when no library loaded or startService threw, which the check below reports as a
		// failure.
		long serviceHandle = 0;
		if (soLoaded) {
			try {
				String fullParams = startParams.trim();
				fullParams += "&network_type=" + networkType;
				serviceHandle = sceAgent.startService(fullParams);
				sceVersion = sceAgent.getVersionName();
				sceAgent.getVersionCode();
				servicePort = sceAgent.getServicePort();
			} catch (Exception e) {
				Logger.error("[ServiceHelper.loadLibrary] exception: " + e.toString());
			} catch (Error e) {
				Logger.error("[ServiceHelper.loadLibrary] error: " + e.toString());
			}
		} else {
			sceVersion = "0.0.1";
		}

		if (serviceHandle < 1) {
			showToast("sce start failed,serviceHandle: " + serviceHandle);
		} else {
			Logger.info("[ServiceHelper.loadLibrary] sce start success,service handle: " + serviceHandle
					+ ",used version: " + sceVersion + ",port: "
					+ getServicePort());

		}
		// Runs whether or not the start succeeded; registerReceivers first drops any receivers
		// from an earlier call.
		registerReceivers();
		return serviceHandle;
	}

	/**
	 * Canonical paths resolve symlinks and "..". Appending the separator stops a sibling directory
	 * whose name only begins with the base name from matching the prefix.
	 */
	private boolean isInsideAppDataDir(File file) {
		try {
			String base = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			Logger.error("[ServiceHelper.isInsideAppDataDir] " + e.toString());
			return false;
		}
	}

	/**
	 * Stops the upgrader and unregisters the receivers before the native stop, and clears prefs
	 * and configMap, which startWithParams reloads. It returns 0 without touching native code when
	 * no library is loaded, and stop reads 0 as success.
	 */
	private long stopSceService() {
		long result = 0;
		try {
			if (upgrader != null) {
				upgrader.stopTimer();
				upgrader = null;
			}

			if (connectivityReceiver != null) {
				context.unregisterReceiver(connectivityReceiver);
				connectivityReceiver = null;
			}

			if (sdCardEnabled && sdCardReceiver != null) {
				context.unregisterReceiver(sdCardReceiver);
				sdCardReceiver = null;
			}

			prefs = null;
			configMap = null;

			if (!soLoaded) {
				return 0;
			}

			result = sceAgent.stopService();
		} catch (Exception e) {
			Logger.error("[ServiceHelper.stopService] exception: " + e.toString());
		} catch (Error e) {
			Logger.error("[ServiceHelper.stopService] error: " + e.toString());
		}
		return result;
	}

	/**
	 * Unregistering first keeps repeated calls from leaving duplicate receivers.
	 */
	private void registerReceivers() {
		if (connectivityReceiver != null)
			context.unregisterReceiver(connectivityReceiver);
		if (sdCardReceiver != null)
			context.unregisterReceiver(sdCardReceiver);
		connectivityReceiver = new ConnectivityReceiver();
		context.registerReceiver(connectivityReceiver,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		if (sdCardEnabled) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
			intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
			// Media broadcasts carry a file URI, so without this scheme the filter would not match
			// them.
			intentFilter.addDataScheme("file");
			sdCardReceiver = new SdCardReceiver();
			context.registerReceiver(sdCardReceiver, intentFilter);
		}
	}

	/**
	 * If the lookup throws, the method returns and the previous values stay. Otherwise the
	 * category is reset, then set by type: LTE gives type 2 and category 5, Wi-Fi gives 3 and 2,
	 * Ethernet gives 1 and 1, and no usable network gives 0 and 0.
	 */
	private void detectNetwork() {
		NetworkInfo info = null;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				info = manager.getActiveNetworkInfo();
			}
		} catch (Exception e) {
			Logger.error("[ServiceHelper.checkNetworkInfo] " + e.toString());
			return;
		}
		String netName = "no network";
		int tempType = 0;
		int orgType = -1;
		networkCategory = 0;
		if (info != null && info.isAvailable()) {
			orgType = info.getType();
			tempType = 0;
			netName = info.getTypeName();
			// networkType: 1 wired, 2 mobile, 3 wifi, 4 other; networkCategory refines it for the upgrader
			switch (orgType) {
				case ConnectivityManager.TYPE_MOBILE:
					tempType = 2;
					switch (info.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_IDEN:
							networkCategory = 3;
							break;
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							networkCategory = 4;
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:
							networkCategory = 5;
							break;
						default:
							networkCategory = 6;
							break;
					}
					break;
				case ConnectivityManager.TYPE_WIFI:
					tempType = 3;
					networkCategory = 2;
					break;
				case ConnectivityManager.TYPE_ETHERNET:
					tempType = 1;
					networkCategory = 1;
					break;
				default:
					networkCategory = 7;
					tempType = 4;
					break;
			}
		}
		if (tempType == 0) {
			if ("pppoe".equals(netName)) {
				tempType = 1;
				networkCategory = 1;
			}
		}
		networkType = tempType;
		showToast("detects the current network: " + netName + ", type: "
				+ networkType + ", org type: " + orgType);
		// Dropped while the library is not loaded; the first start gets the type through the
		// network_type parameter instead.
		sendControlCommand("params?set_net_type=" + networkType);
	}

	/**
	 * Skipped when nothing is loaded or there is no network. A port of 0 or less counts as a dead
	 * service, which is stopped and restarted with the current network type.
	 */
	private void ensureServiceRunning() {
		if (!soLoaded || networkType == 0) {

			return;
		}
		try {
			long port;

			port = getServicePort();
			if (port <= 0) {
				Logger.debug("[ServiceHelper.checkServiceAvaliable] port invalid: " + port + ", try to relauncher service");
				sceAgent.stopService();
				String fullParams = startParams.trim();
				fullParams += "&network_type=" + networkType;
				 long sceServiceHandle = sceAgent.startService(fullParams);
				Logger.debug("[ServiceHelper.checkServiceAvaliable] relauncher port: " + getServicePort()
					+ ", service handle: " +sceServiceHandle);
			}
		} catch (Exception e) {
			Logger.error("[ServiceHelper.checkServiceAvaliable] exception: " + e.toString());
		} catch (Error e) {
			Logger.error("[ServiceHelper.checkServiceAvaliable] error: " + e.toString());
		}
	}

	/**
	 * Re-reads the port each time; if the agent call throws, the last cached value decides.
	 */
	boolean isSceRunning() {
		return getServicePort() > 0;
	}

	void stop() {
		if (sceAgent != null) {
			long result = stopSceService();
			Logger.debug("[ServiceHelper.stop] stopService result: " + result + ", "
					+ ((result == 0) ? "successfully" : "failed"));
		}
		// Clears the cached port even when no agent exists.
		servicePort = 0;
	}

	private void onSceReady(String params) {
		try {
			long handle = loadSceLibrary();
			if (handle > 0) {

				Logger.debug("[ServiceHelper.startSce] SCE start successfully. " + "port: " + servicePort
						+ ",version: " + sceVersion);
			} else {
				Logger.debug("[ServiceHelper.startSce] SCE start failed." + "serviceHandle: "
						+ handle);
			}

			// Sent whether or not the start succeeded, with the package name as "sce_flag".
			context.sendBroadcast(new Intent("com.lansario.sce.action.sce_ready").putExtra("sce_flag", context.getPackageName()));
			Logger.debug("[ServiceHelper.startSce] Send SCE ready status boradcast.");

		} catch (Exception e) {
			Logger.error("[ServiceHelper.startSce] " + e.toString());
		}
		Logger.debug("[ServiceHelper.startSce] SCE and LinkShell start,spend total time : "
				+ (System.currentTimeMillis() - startTime));
	}

	private void onNetworkTypeChanged(int type) {
	}

	int getDownloadProgress() {
		return downloadProgress;
	}


	/**
	 * Always logs, but shows a toast only when the given package is installed; posting to the main
	 * looper lets it be called from any thread.
	 */
	private void showToast(final String msg) {
		Logger.debug("[ServiceHelper.showMessage] " + msg);
		if (!CommonUtils.isPackageInstalled(context, "com.lansario.pp.manager")) {
			return;
		}
		Handler handle = new Handler(Looper.getMainLooper());
		handle.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context.getApplicationContext(), msg,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The debug flag and host values are read before the running check, so a repeat call updates
	 * them even when it returns early. With a null intent the parameter is "", but a missing extra
	 * gives null.
	 */
	void start(Intent intent) {
		String param = "";
		if (intent != null) {
			setDebugMode(intent.getBooleanExtra("debuggable_param", false));
			hostParam = intent.getStringExtra("host_param");
			logHostParam = intent.getStringExtra("log_host_param");
		}

		if (sceAgent == null)
			sceAgent = new SceAgent();

		if (isSceRunning()) {
			Logger.debug("[ServiceHelper.start] SCE has started.");
			return;
		}

		startTime = System.currentTimeMillis();

		if (intent != null) {
			param = intent.getStringExtra("sce_param");
		}
		Logger.debug("[ServiceHelper.start] start parameter: " + param);
		startWithParams(param);
	}

	String getSceVersion() {
		return sceVersion;
	}

	/**
	 * The steps run in this order because each one needs the state set by the one before: dataDir,
	 * then the paths, then the version check, and the network category before the upgrader.
	 */
	private void startWithParams(String params) {
		startParams = params;

		prefs = context.getSharedPreferences("sce_config", Context.MODE_PRIVATE);
		initConfig();
		initSoPaths();
		checkSoVersion();

		detectNetwork();
		initUpgrader();
		upgrader.setListener(new UpgradeListener() {
			@Override
			public void onProgress(int progress) {
				Logger.info("[ServiceHelper.firstUpgradeStart] SCE upgrade download progress: "
						+ progress + "%");
				downloadProgress = progress;
			}

			@Override
			public void onResult(boolean result) {
				Logger.info("[ServiceHelper.firstUpgradeStart] SCE upgrade completely,result: "
						+ result + ",spend time: " + (System.currentTimeMillis() - startTime));
				// Progress is set to 100 whatever the result, and the listener is then removed so
				// a later result cannot start the library again.
				downloadProgress = 100;
				onSceReady(startParams);
				if (upgrader != null) {
					upgrader.setListener(null);
				}
			}
		});
		upgrader.setEnabled(true);
		upgrader.startTimer();
	}

	/**
	 * Refreshes the cache from the agent and keeps the old value if the call throws an Exception
	 * or Error; it returns 0 when no agent exists and no port was ever stored.
	 */
	long getServicePort() {
		if (sceAgent != null) {
			try {
				servicePort = sceAgent.getServicePort();
			} catch (Exception e) {
				Logger.error("[ServiceHelper.getServicePort] exception: " + e.toString());
			} catch (Error e) {
				Logger.error("[ServiceHelper.getServicePort] error: " + e.toString());
			}
		}
		return servicePort;
	}

	/**
	 * Requires start to have run, since sceAgent is created there.
	 */
	String callAgent(String params, String token) {
		return sceAgent.getPlayUrl(params, token);
	}


	/**
	 * The flags make the notification ongoing and not dismissable; any Throwable is caught and
	 * printed, so a failure here does not reach the caller.
	 */
	void promoteToForeground(Service service) {
		try {
			Notification notification = new Notification();
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			service.startForeground(0, notification);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only raises the level; false leaves the current level unchanged.
	 */
	private void setDebugMode(boolean debugMode) {
		if (debugMode)
			Logger.setLevel(3);
	}

	private void sendControlCommand(final String command) {
		if (!soLoaded) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "http://127.0.0.1:"
							+ sceAgent.getServicePort() + "/control/" + command;
					CommonUtils.doHttpGet(url);
				} catch (Exception e) {
					Logger.error("[ServiceHelper.applySceParams] " + e.toString());
				}
			}
		}).start();
	}

	/**
	 * Refreshes networkType before ensureServiceRunning, which relies on it to skip the restart
	 * when there is no network.
	 */
	private class ConnectivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				detectNetwork();
				ensureServiceRunning();
				onNetworkTypeChanged(getNetworkType());
			}
		}
	}

	private class SdCardReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;

			String action = intent.getAction();

			if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				String sdcardPath = intent.getData().getPath();
				try {
					StatFs statFs = new StatFs(sdcardPath);
					float spaceM = CommonUtils.getAvailableSpaceMb(statFs);

					// A quarter of the free space is offered as cache
					int limitM = (int) Math.floor(spaceM / 4);
					showToast("SD card the remaining space:" + spaceM + " M");
					// With 1000 MB free the limit is 250, so "cache?dir=<path>&limit=250M" is
					// sent; with 399 MB the limit is 99 and nothing is sent.
					if (limitM >= 100) {
						sendControlCommand("cache?dir=" + sdcardPath + "&limit=" + limitM + "M");
						showToast("SD card is enabled" + sdcardPath + "<->" + limitM + "M");
					}
				} catch (Exception e) {
					Logger.error("[SDBroadcastReceive.onReceive] " + e.toString());
				}
			} else if (action.equals(Intent.ACTION_MEDIA_REMOVED) ||
					action.equals(Intent.ACTION_MEDIA_UNMOUNTED) ||
					action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
				// Removal only shows a message; no control command is sent.
				showToast("SD card has been removed");
			}
		}
	}
}
