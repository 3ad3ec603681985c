/*
 * Provides one shared OkHttp client, created lazily, with a 15 MB disk cache, connect and read
 * timeouts, and two interceptors. The application interceptor runs first on each call and rewrites
 * its Cache-Control. It forces cache-only reads when the request's String tag names an endpoint
 * that ApiManager reports as disabled, or when no network is active. Otherwise it adds max-age=0
 * if no cache header is present. The network interceptor runs only for requests that reach the
 * network. It sets the headers built by RequestHeaders and strips Vary from responses before they
 * are cached. Callers use execute2 for blocking calls or enqueue for asynchronous ones.
 */
package com.tv.core.service.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tv.core.main.AppManager;

import okhttp3.CacheControl;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpEngine {
    private OkHttpClient client;
    /**
     * Volatile so that the double-checked locking in getInstance cannot publish a partly built
     * engine to another thread.
     */
    private static volatile HttpEngine instance = null;

    /**
     * Reads the context from AppManager, so AppManager must hold a context before the first
     * getInstance call.
     */
    private HttpEngine() {
        // 15 * 1024 * 1024 = 15,728,640 bytes of disk cache.
        int cacheSize = 15 * 1024 * 1024;
        okhttp3.Cache cache = new okhttp3.Cache(new File(getCachePath(AppManager.getInstance().getContext())), cacheSize);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A network interceptor is skipped when a response comes straight from the cache, whereas
        // the application interceptor added next runs once for every call.
        builder.addNetworkInterceptor(new DefaultHeadersInterceptor(AppManager.getInstance().getContext()));
        builder.addInterceptor(new CacheInterceptor(AppManager.getInstance().getContext()));
        builder.cache(cache);
        builder.connectTimeout(8000, TimeUnit.MILLISECONDS);
        builder.readTimeout(10000, TimeUnit.MILLISECONDS);
        client = builder.build();
    }

    /**
     * The first null check avoids taking the lock once the engine exists. The second check stops
     * two threads that both passed the first check from each building an engine.
     */
    public static HttpEngine getInstance() {
        if (instance == null) {
            synchronized (HttpEngine.class) {
                if (instance == null) {
                    instance = new HttpEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Blocks the calling thread until the response arrives or a timeout fires, and the caller must
     * close the returned Response.
     */
    public Response execute2(Request request) throws IOException {
        return client.newCall(request).execute();
    }

    /**
     * Runs the call on OkHttp's dispatcher threads, so responseCallback is invoked off the calling
     * thread.
     */
    public void enqueue(Request request, Callback responseCallback) {
        okhttp3.Call call = client.newCall(request);
        call.enqueue(responseCallback);
    }

    private static String getCachePath(Context context) {
        // Places the cache in an httpcache folder under the app's cache directory.
        return context.getCacheDir().getAbsolutePath() + File.separator + "httpcache";
    }

    private static class DefaultHeadersInterceptor implements Interceptor {
        private Context context;

        public DefaultHeadersInterceptor(Context con) {
            this.context = con;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder requestBuilder = chain.request().newBuilder();
            Map<String, String> hashMap = RequestHeaders.buildHeaders(context);
            // Each header replaces any existing header of the same name. Concatenating with ""
            // turns a null map value into the text "null".
            if (hashMap != null && hashMap.size() > 0) {
                for (String key : hashMap.keySet()) {
                    requestBuilder.header(key, "" + hashMap.get(key));
                }
            }
            Response originalResponse = chain.proceed(requestBuilder.build());
            Response.Builder response = originalResponse.newBuilder();
            // Stripping Vary before the response reaches the cache means a cached entry is matched
            // without comparing the request headers Vary would have named.
            response.removeHeader("Vary");
            return response.build();
        }
    }

    private static class CacheInterceptor implements Interceptor {
        private Context cacheContext;

        public CacheInterceptor(Context context) {
            this.cacheContext = context;
        }

        /**
         * Returns false when there is no ConnectivityManager, no active network, the network is
         * unavailable, or any exception is thrown.
         */
        public static boolean isNetworkAvailable(Context context) {
            try {
                ConnectivityManager cm = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
                if (cm == null) {
                    return false;
                }
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                return (networkInfo != null && networkInfo.isAvailable());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Stays empty when the tag is absent or not a String, and the empty string is then
            // what isStatusDisabled receives.
            String m = "";
            if (null != request.tag() && request.tag() instanceof String) {
                m = (String) request.tag();
            }
            // The branches are checked in order, so a disabled endpoint is forced to the cache
            // even when a network is available. The two endpoints excluded here still go to the
            // network. With FORCE_CACHE and no stored response, OkHttp answers with a 504 error
            // instead of contacting the server.
            if (ApiManager.getInstance().isStatusDisabled(m) && !m.equals(ApiEndpoint.API_APK_UPDATE.getName())
                    && !m.equals(ApiEndpoint.API_CHANNELS.getName())) {
                Request.Builder requestBuilder = request.newBuilder();
                requestBuilder.cacheControl(CacheControl.FORCE_CACHE);
                request = requestBuilder.build();
            } else if (!isNetworkAvailable(cacheContext))//判断是否存在可达网络
            {//不可达
                Request.Builder requestBuilder = request.newBuilder();
                requestBuilder.cacheControl(CacheControl.FORCE_CACHE);
                request = requestBuilder.build();
            } else if (request.header("Cache-control") == null) {//请求未带缓存头
                Request.Builder requestBuilder = request.newBuilder();
                requestBuilder.header("Cache-control", "public, max-age=0");//使用maxAge计算缓存是否失效
                request = requestBuilder.build();
            }
            return chain.proceed(request);
        }
    }
}
