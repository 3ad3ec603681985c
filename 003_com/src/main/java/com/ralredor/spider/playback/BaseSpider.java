/*
 * Shared HTTP helpers and default crawl behavior for the playback spiders. doHttpGet gets its
 * connection from getUrlConnection, which checks the URL and applies configureConnection; when
 * follow is set, getUrlConnection also resolves one redirect by hand. doHttpGet then returns a
 * redirect Location, the body read as a string (unzipped when gzip), or an empty string on
 * failure. Subclasses supply the two-argument crawl, and the longer crawl overloads here return
 * empty strings; the helpers are static and keep no state between calls.
 */
package com.ralredor.spider.playback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;

public abstract class BaseSpider implements Spider {

    protected static final String USER_AGENT_KEY = "User-Agent";
    private static final String TAG = "BaseSpider";
    private static final String METHOD_GET = "GET";
    private static final int CONNECT_TIMEOUT_MS = 5 * 1000;
    private static final int READ_TIMEOUT_MS = 10 * 1000;
    /**
     * Each template holds one %s that randomUserAgent fills with a three-digit number.
     */
    private static String[] USER_AGENTS = {"Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A53%s Safari/8536.25",
            "Mozilla/5.0 (iPhone; CPU iPhone OS 7_0_4 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) CriOS/31.0.1650.18 Mobile/11B5%s Safari/8536.25",
            "Mozilla/5.0 (iPhone; CPU iPhone OS 8_2 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Version/8.0 Mobile/12D%s Safari/600.1.4",
            "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B51%s Safari/601.1",
            "Mozilla/5.0 (iPhone; CPU iPhone OS 10_3 like Mac OS X) AppleWebKit/603.1.30 (KHTML, like Gecko) Version/10.0 Mobile/14E%s Safari/602.1",
            "Mozilla/5.0 (Linux; Android 4.4.4; HM NOTE 1LTE Build/KTU84P; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/53.0.2785.%s Mobile Safari/537.36",
            "Lavf/56.40.%s"};

    /**
     * Picks a template and fills its %s with nextInt(899)+100, a value from 100 to 998; for
     * example 437 turns "Mobile/14E%s" into "Mobile/14E437". The generator is seeded from the
     * clock, so two calls in the same millisecond give the same string.
     */
    protected static String randomUserAgent() {
        Random random = new Random(System.currentTimeMillis());
        return String.format(USER_AGENTS[random.nextInt(USER_AGENTS.length)], random.nextInt(899) + 100);
    }

    /**
     * Logs and swallows any close failure, so cleanup in finally blocks cannot replace the
     * caller's result; null is ignored.
     */
    private static void closeSafely(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "closeSafely", e);
        }
    }

    /**
     * Applied to the first connection and again to a redirected one, so both carry the same
     * method, timeouts and caller headers; a null header map adds nothing.
     */
    private static void configureConnection(HttpURLConnection conn, String method, Map<String, String> header) throws ProtocolException {
        conn.setRequestMethod(method);
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(READ_TIMEOUT_MS);
        conn.setInstanceFollowRedirects(true);
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                conn.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }

    }

    public static String doHttpGet(String url, Map<String, String> header) {
        return doHttpGet(url, header, true);
    }

    /**
     * Returns the body on 200, the Location header on 301/302/303, and an empty string for a
     * non-http(s) URL, any other status or any exception.
     */
    public static String doHttpGet(String url, Map<String, String> header, boolean follow) {
        HttpURLConnection conn = null;
        ByteArrayOutputStream bs = null;
        InputStream isr = null;
        String r = "";

        try {
            conn = getUrlConnection(url, "GET", header, follow);
            if (conn == null) {
                return r;
            }

            // With follow false, getUrlConnection has not connected yet, so turning off automatic
            // redirects here lets a 3xx reach the check below and its Location be returned.
            conn.setInstanceFollowRedirects(follow);
            int respCode = conn.getResponseCode();
            if (conn.getResponseCode() != 200) {
                if (respCode == 302 || respCode == 301 || respCode == 303) {
                    r = conn.getHeaderField("Location");
                    return r;
                }

                Log.e("BaseSpider", "http fail reaponse code:" + conn.getResponseCode());
                return r;
            }

            bs = new ByteArrayOutputStream();
            String gzip = conn.getHeaderField("Content-Encoding");
            // Only a Content-Encoding containing gzip, in any letter case, wraps the stream;
            // otherwise the bytes are read as sent.
            if (gzip != null && gzip.toLowerCase().contains("gzip")) {
                isr = new GZIPInputStream(conn.getInputStream());
            } else {
                isr = conn.getInputStream();
            }

            byte[] buffer = new byte[4096];

            int count;
            while ((count = isr.read(buffer)) != -1) {
                bs.write(buffer, 0, count);
            }

            // ByteArrayOutputStream.toString decodes with the platform default charset.
            r = bs.toString();
        } catch (IOException e) {
            Log.e("BaseSpider", url, e);
            return "";
        } catch (Exception e) {
            Log.e("BaseSpider", url, e);
            return "";
        } finally {
            // Disconnect and both closes run on every exit path, including the early returns
            // above.
            if (conn != null) {
                conn.disconnect();
            }

            closeSafely(bs);
            closeSafely(isr);
        }

        return r;
    }

    public static String doHttpGet(String url, boolean follow) {
        return doHttpGet(url, null, follow);
    }

    /**
     * Returns null without opening anything when the URL is not http or https; an empty method
     * falls back to GET.
     */
    public static HttpURLConnection getUrlConnection(String url, String method, Map<String, String> header, boolean follow) throws IOException {
        HttpURLConnection conn = null;
        if (!URLUtil.isNetworkUrl(url)) {
            return conn;
        } else {
            if (TextUtils.isEmpty(method)) {
                method = "GET";
            }

            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            configureConnection(conn, method, header);
            // Reading the status here connects the first request. On 301/302/303 with an http(s)
            // Location, that connection is dropped and a fresh one to the target is configured the
            // same way, with any Set-Cookie value sent back as Cookie. Only this one hop is
            // handled by hand, and the new connection is returned unconnected.
            if (follow) {
                int respCode = conn.getResponseCode();
                Log.i("BaseSpider", "HTTP status code: " + respCode);
                if (respCode == 302 || respCode == 301 || respCode == 303) {
                    String location = conn.getHeaderField("Location");
                    if (URLUtil.isNetworkUrl(location)) {
                        URL nurl = new URL(location);
                        String cookie = conn.getHeaderField("Set-Cookie");
                        conn.disconnect();
                        conn = (HttpURLConnection) nurl.openConnection();
                        configureConnection(conn, method, header);
                        if (cookie != null && cookie != "") {
                            conn.setRequestProperty("Cookie", cookie);
                        }
                    }
                }
            }

            return conn;
        }
    }

    /**
     * Probes a URL with a one-off GET: 200 and the three redirect codes count as reachable, and
     * any error, including a malformed URL, yields false.
     */
    public static boolean isHttpConnectionOK(String urlString, int timeoutMs) {
        HttpURLConnection con = null;
        try {
            URL url = new URL(urlString);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setReadTimeout(timeoutMs);
            con.setConnectTimeout(timeoutMs);
            con.setRequestProperty("Connection", "close");
            int respCode = con.getResponseCode();
            boolean conOK = respCode == 200 || respCode == 302 || respCode == 301 || respCode == 303;
            return conOK;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    protected String stripScheme(String scheme) {
        String url = "";
        if (scheme.contains("://")) {
            int flagIdx = scheme.indexOf("?");
            if (flagIdx > 0) {
                String path = scheme.substring(0, flagIdx);
                url = path.split("://", 2)[1];
            } else {
                url = scheme.split("://", 2)[1];
            }
        }

        return url;
    }

    /**
     * Default so subclasses need only implement the two-argument crawl; timeout and delay are
     * ignored here.
     */
    @Override
    public String crawl(Context context, String input, long timeoutMs) {
        return "";
    }

    @Override
    public String crawl(Context context, String input, long timeoutMs, long delayMs) {
        return "";
    }
}
