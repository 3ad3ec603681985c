package app.plugin;

import android.app.Activity;
import android.content.Context;

import app.crypto.Md5Utils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Checks a plug-in against the server: GET {base}/api/v1/plugin?module=<name>&version=<current>
 * answers {errCode, data{verCode, versionName, fileMd5, fileUrl}}, errCode 0 when a newer release
 * exists. That release is downloaded to getFile(name) and kept only when its MD5 matches.
 */
public class PluginClient {
    private static final PluginClient instance = new PluginClient();

    private String baseUrl;
    private Map<String, String> headers = new HashMap<>();

    public static PluginClient getInstance() {
        return instance;
    }

    public static File getFile(Context context, String name) {
        File dir = new File(context.getFilesDir(), "plugins");
        dir.mkdirs();
        return new File(dir, name);
    }

    public void init(String baseUrl, Map<String, String> headers) {
        this.baseUrl = baseUrl;
        if (headers != null) {
            this.headers = headers;
        }
    }

    public PluginResult checkUpdate(Activity activity, String name, String currentVersion) throws Exception {
        String url = baseUrl + "/api/v1/plugin?module=" + URLEncoder.encode(name, "UTF-8")
                + "&version=" + URLEncoder.encode(currentVersion == null ? "" : currentVersion, "UTF-8");
        PluginResult result;
        HttpURLConnection conn = open(url);
        try (InputStream in = conn.getInputStream()) {
            result = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), PluginResult.class);
        } finally {
            conn.disconnect();
        }
        PluginInfo info = result == null ? null : result.getInfo();
        if (info != null) {
            File file = getFile(activity, name);
            File tmp = new File(file.getPath() + ".tmp");
            download(info.getFileUrl(), tmp);
            if (info.getMd5() != null && info.getMd5().equalsIgnoreCase(Md5Utils.fileMd5(tmp)) && tmp.renameTo(file)) {
                return result;
            }
            tmp.delete();
            result.fail();
        }
        return result;
    }

    private HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            conn.setRequestProperty(e.getKey(), e.getValue());
        }
        return conn;
    }

    private void download(String url, File to) throws Exception {
        HttpURLConnection conn = open(url);
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            conn.disconnect();
        }
    }
}
