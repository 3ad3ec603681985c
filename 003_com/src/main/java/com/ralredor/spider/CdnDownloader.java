package com.ralredor.spider;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CdnDownloader {

  private static final String TAG = "CdnDownload";
  private static final String PREFS_NAME = "cdn_download_prefs";
  private static final String ETAG_HEADER = "ETag";
  private static final String LAST_MODIFIED_HEADER = "Last-Modified";
  private static final String IF_NONE_MATCH = "If-None-Match";
  private static final String IF_MODIFIED_SINCE = "If-Modified-Since";

  private Context context;
  private File targetFile;
  private String url;
  private boolean gzip = false;

  public CdnDownloader(Context context, String url, File target) {
    this.context = context;
    this.url = url;
    this.targetFile = target;
  }

  public int fetch() {
    int respCode = -1;
    InputStream input = null;
    FileOutputStream output = null;
    try {
      HttpURLConnection conn = (HttpURLConnection) new URL(this.url).openConnection();
      conn.setReadTimeout(5000);
      conn.setConnectTimeout(5000);
      conn.setRequestProperty("Connection", "close");
      if (targetFile.exists()) {
        applyCacheHeaders(conn);
      }
      respCode = conn.getResponseCode();
      if (respCode == 200) {
        if (gzip) {
          input = new GZIPInputStream(conn.getInputStream());
        } else {
          input = conn.getInputStream();
        }
        File tmp = new File(context.getCacheDir(), targetFile.getName() + ".tmp");
        output = new FileOutputStream(tmp);

        int len = -1;
        byte data[] = new byte[2048];
        while ((len = input.read(data)) != -1) {
          output.write(data, 0, len);
        }
        if (targetFile.getParentFile() != null && !targetFile.getParentFile().exists()) {
          targetFile.getParentFile().mkdirs();
        }
        tmp.renameTo(targetFile);
        saveCacheHeaders(conn);
      } else {
        if (respCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
          Log.i(TAG, "Cache hit");
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "", e);
      respCode = -1;
    } finally {
      IoUtils.closeQuietly(input);
      IoUtils.closeQuietly(output);
    }

    return respCode;
  }

  public CdnDownloader setGzip(boolean val) {
    this.gzip = val;
    return this;
  }

  void saveCacheHeaders(HttpURLConnection conn) {
    String lastModified = conn.getHeaderField(LAST_MODIFIED_HEADER);
    String etag = conn.getHeaderField(ETAG_HEADER);
    Map<String, String> headers = new HashMap<String, String>();
    headers.put(LAST_MODIFIED_HEADER, lastModified);
    headers.put(ETAG_HEADER, etag);
    SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    pref.edit().putString(this.url, new JSONObject(headers).toString()).apply();
  }

  public int download() {
    int respCode = -1;
    InputStream input = null;
    FileOutputStream output = null;
    HttpURLConnection conn = null;
    File tmp = null;
    boolean startdownload = false;
    try {
      conn = (HttpURLConnection) new URL(this.url).openConnection();
      conn.setReadTimeout(9000);
      conn.setConnectTimeout(9000);
      conn.setRequestProperty("Connection", "close");
      if (targetFile.exists() && targetFile.isFile()) {
        applyCacheHeaders(conn);
      }
      respCode = conn.getResponseCode();
      long fileTotalLength = 0;
      if (respCode == 200) {
        fileTotalLength = conn.getContentLength();
        if (gzip) {
          input = new GZIPInputStream(conn.getInputStream());
        } else {
          input = conn.getInputStream();
        }

        tmp = new File(context.getFilesDir(), targetFile.getName() + ".tmp");
        if (tmp.exists()) {
          tmp.delete();
        }
        if (targetFile.exists()) {
          targetFile.delete();
        }
        output = new FileOutputStream(tmp);
        startdownload = true;
        int len = -1;
        byte data[] = new byte[4096];
        while ((len = input.read(data)) != -1) {
          output.write(data, 0, len);
        }
        if (targetFile.getParentFile() != null && !targetFile.getParentFile().exists()) {
          targetFile.getParentFile().mkdirs();
        }
        boolean tempTotal = tmp.length() >= fileTotalLength;
        HttpFileUtils.debugLog("tempTotal==fileTotalLength?:" + tempTotal);
        if (tempTotal) {
          tmp.renameTo(targetFile);
          tmp.delete();
        }
        saveCacheHeaders(conn);
      } else {
        if (respCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
          HttpFileUtils.debugLog("load 340" + targetFile.getAbsolutePath());
        }
      }
    } catch (Exception e) {
      HttpFileUtils.debugLog(e);
      respCode = -1;
      if (startdownload) {
        if (tmp != null && tmp.exists()) {
          tmp.delete();
        }
        if (targetFile != null && targetFile.exists()) {
          targetFile.delete();
        }
      }
    } finally {
      if (conn != null) {
        conn.disconnect();
        HttpFileUtils.debugLog("release disconnect.");
      }
      IoUtils.closeQuietly(input);
      IoUtils.closeQuietly(output);
    }
    return respCode;
  }

  void applyCacheHeaders(HttpURLConnection conn) {
    SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    String headerString = pref.getString(this.url, "");
    String lastModified = null;
    String etag = null;
    try {
      JSONObject headers = new JSONObject(headerString);
      lastModified = headers.getString(LAST_MODIFIED_HEADER);
      etag = headers.getString(ETAG_HEADER);
    } catch (JSONException e) {
      // missing or malformed cached headers: send an unconditional request
    }
    if (!StringUtils.isBlank(lastModified)) {
      conn.setRequestProperty(IF_MODIFIED_SINCE, lastModified);
    }
    if (!StringUtils.isBlank(etag)) {
      conn.setRequestProperty(IF_NONE_MATCH, etag);
    }
  }
}
