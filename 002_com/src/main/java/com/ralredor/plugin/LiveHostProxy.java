/*
 * Static bridge that calls static methods of the same name on a host class found by name at run
 * time. init must run first: it stores the context and class name and loads the class through the
 * context's class loader. Every forwarding method passes a null target to ReflectionHelper.invoke,
 * logs any Throwable under the LiveHost tag and returns normally, so callers never see a host
 * failure.
 */
package com.ralredor.plugin;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 宿主代理，用于通过Java反射调用宿主功能
 * 
 */
public class LiveHostProxy {

	/**
	 * 日志
	 */
	private static final String TAG = "LiveHost";
	
	/**
	 * 上下文环境
	 */
	private static Context appContext;
	
	/**
	 * 类名
	 */
	private static String hostClassName;
	
	/**
	 * 宿主类
	 */
	private static Class hostClass;
	
	/**
	 * 开始
	 */
	public static void start()
    {
        try
        {
            ReflectionHelper.invoke(null, hostClass, "start", new Object[0]);
            return;
        }
        catch(Throwable throwable)
        {
            Log.e("LiveHost", "", throwable);
        }
    }
	
	/**
	 * 设置编码（设置解码）
	 */
	public static void setMediaCodec(final int type)
    {
        try
        {
            // type is boxed to Integer so it can travel in the Object array of the reflective
            // call.
            ReflectionHelper.invoke(null, hostClass, "setMediaCodec", new Object[] {
                Integer.valueOf(type)
            });
            return;
        }
        catch(Throwable throwable)
        {
            Log.e("LiveHost", "", throwable);
        }
    }

	
	/**
	 * 初始化
	 */
	public static void initSce(Context context)
    {
        try
        {
            ReflectionHelper.invoke(null, hostClass, "initSce", new Object[] {
                context
            });
            return;
        }
        catch(Throwable throwable)
        {
            Log.e("LiveHost", "", throwable);
        }
    }
	
	/**
	 * 初始化
	 */
	public static void init(Context ctx, String hostClass) {
		// Both fields are overwritten on every call, but loadHostClass keeps a class that is
		// already loaded, so a later init with another name does not change which class is called.
		LiveHostProxy.appContext = ctx;
		LiveHostProxy.hostClassName = hostClass;
		LiveHostProxy.loadHostClass();
	}
	
	/**
	 * 设置播放地址
	 */
	public static void setVideoPath(String videoPath, Map<String, String> headers) {
		try {
			// Null inputs become an empty string and an empty HashMap, so the host never receives
			// null for either argument.
			if (videoPath == null) {
				videoPath = "";
			}
			if (headers == null) {
				headers = new HashMap<String, String>();
			}
			ReflectionHelper.invoke(null, hostClass, "setVideoPath", new Object[]{ videoPath, headers });
		} catch (Throwable th) {
			Log.e(TAG, "", th);
		}
	}
	
	/**
	 * 播放默认流
	 */
	public static void onPlayDefaultStreams(Map<String, String> headers) {
		try {
			// Unlike setVideoPath, headers are passed through unchanged, null included.
			ReflectionHelper.invoke(null, hostClass, "onPlayDefaultStreams", new Object[]{headers});
		} catch (Throwable th) {
			Log.e(TAG, "", th);
		}
	}
	
	/**
	 * 暂停
	 */
	public static void pause() {
		try {
			ReflectionHelper.invoke(null, hostClass, "pause", new Object[] {});
		} catch (Throwable th) {
			Log.e(TAG, "", th);
		}
	}

	/**
	 * seekTo
	 */
	public static void seekTo(final int timeMs) {
		try {
			ReflectionHelper.invoke(null, hostClass, "seekTo", new Object[]{timeMs});
		} catch (Throwable th) {
			Log.e(TAG, "", th);
		}
	}

	/**
	 * 停止播放
	 */
	public static void stopPlayback() {
		try {
			ReflectionHelper.invoke(null, hostClass, "stopPlayback", new Object[] {});
		} catch (Throwable th) {
			Log.e(TAG, "", th);
		}
	}
	
	/**
	 * 使用硬解
	 */
	public static void useHardPlayer() {
		try {
            ReflectionHelper.invoke(null, hostClass, "useHardPlayer", new Object[] {});
		} catch (Throwable th) {
			Log.e(TAG, "", th);
		}
	}
	
	/**
	 * 使用软解
	 */
	public static void useSoftPlayer() {
		try {
			ReflectionHelper.invoke(null, hostClass, "useSoftPlayer", new Object[] {});
		} catch (Throwable th) {
			Log.e(TAG, "", th);
		}
	}

    /**
     * This method and each no-argument method after it forwards a call of the same name with an
     * empty argument array; any failure only produces a log entry.
     */
    public static void onPlay() {
        try {
			ReflectionHelper.invoke(null, hostClass, "onPlay", new Object[] {});
		} catch (Throwable th) {
			Log.e(TAG, "", th);
		}
    }

    public static void onBufferStart() {
	    try {
			ReflectionHelper.invoke(null, hostClass, "onBufferStart", new Object[] {});
		} catch (Throwable th) {
			Log.e(TAG, "", th);
		}
    }

    public static void onBufferEnd() {
	    try {
			ReflectionHelper.invoke(null, hostClass, "onBufferEnd", new Object[] {});
		} catch (Throwable th) {
			Log.e(TAG, "", th);
		}
    }


    public static void nextChannel() {
	    try {
			ReflectionHelper.invoke(null, hostClass, "nextChannel", new Object[] {});
		} catch (Throwable th) {
			Log.e(TAG, "", th);
		}
    }

	public static void onPlayTimeShiftFail() {
		try {
			ReflectionHelper.invoke(null, hostClass, "onPlayTimeShiftFail", new Object[] {});
		} catch (Throwable th) {
			Log.e(TAG, "", th);
		}
	}
	public static void onStreamInvalid() {
		try {
			ReflectionHelper.invoke(null, hostClass, "onStreamInvalid", new Object[] {});
		} catch (Throwable th) {
			Log.e(TAG, "", th);
		}
	}



	public static void onStreamLimited() {
		try {
			ReflectionHelper.invoke(null, hostClass, "onStreamLimited", new Object[] {});
		} catch (Throwable th) {
			Log.e(TAG, "", th);
		}
	}

	public static void onObtainStreamsFail() {
		try {
			ReflectionHelper.invoke(null, hostClass, "onObtainStreamsFail", new Object[] {});
		} catch (Throwable th) {
			Log.e(TAG, "", th);
		}
	}
	
	/*===以下是内部使用的函数===*/
	
	/**
	 * 加载宿主类
	 */
	private static void loadHostClass() {
		// The null check means a class is loaded at most once; if loading fails, hostClass stays
		// null and a later init tries again.
		if (hostClass == null) {
			try {
				// The name is resolved with the class loader of the context passed to init.
				hostClass = appContext.getClassLoader().loadClass(hostClassName);
			} catch (Throwable th) {
				Log.e(TAG, "", th);
			}
		}
	}
}
