package com.ralredor.spider;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class ResourceLoader {

  private static final String TAG = "AssetsHelper";

  private static final String USER_AGENT = "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)";

  public static String prepareLib(Context context, LibInfo library) {
    if (StringUtils.isBlank(library.getName())) return "";

    File libs = context.getDir(StringUtils.isBlank(library.getDir()) ? "libs" : library.getDir(),
        Context.MODE_PRIVATE);
    if (!libs.exists()) {
      libs.mkdirs();
    }
    File f = new File(libs, library.getName());
    if ((library.getInstalledVersion(context) == library.getVersion()) && f.exists()) {
      Log.i(TAG, library.getName() + " already is the latest version");
    } else {
      try {
        if (updateFile(context, library, f)) {
          Log.i(TAG, library.getName() + " upgrade successfully. version : "
              + library.getVersion());
          library.saveInstalledVersion(context, library.getVersion());
        }
      } catch (Throwable e) {
        Log.e(TAG, "", e);
        return "";
      }
    }
    return f.getAbsolutePath();
  }

  private static String extractAsset(String name, File target, boolean isGzip) {
    String path = null;
    if (!target.exists()) {
      try {
        InputStream is = ResourceLoader.class.getResourceAsStream("/ext/" + name);
        if (is == null) {
          Log.i(TAG, "Resource file not exists");
        } else {
          copyStream(isGzip ? new GZIPInputStream(new SkipInputStream(is)) : is,
              target.getAbsolutePath());
          path = target.getAbsolutePath();
        }
      } catch (Exception e) {
        Log.e(TAG, "", e);
      }
    } else {
      path = target.getAbsolutePath();
    }
    return path;
  }

  private static void closeQuietly(Closeable target) {
    if (target != null) {
      try {
        target.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  private static final void copyStream(InputStream is, String dstName) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new BufferedInputStream(is);
      out = new BufferedOutputStream(new FileOutputStream(dstName));
      byte[] buffer = new byte[8192];
      int c;
      while ((c = in.read(buffer)) != -1) {
        out.write(buffer, 0, c);
      }
    } finally {
      closeQuietly(in);
      closeQuietly(out);
    }
  }

  private static boolean updateFile(Context context, LibInfo library, File target) {
    boolean ret = false;
    try {
      File tmp = new File(context.getCacheDir(), library.getName() + ".tmp");
      ret = downloadUrl(library.getUrl(), tmp, library.getCompression());
      if (ret && tmp.exists()) {
        tmp.renameTo(target);
      }
    } catch (Throwable e) {
      ret = false;
    }
    return ret;
  }

  private static boolean downloadUrl(String url, File target, String compression) {
    boolean ret = false;
    HttpURLConnection conn = null;
    InputStream in = null;
    OutputStream output = null;
    if (target.exists()) {
      target.delete();
    }
    try {
      URL u = new URL(url);
      conn = (HttpURLConnection) u.openConnection();
      conn.setUseCaches(false);
      conn.setInstanceFollowRedirects(true);
      conn.setRequestProperty("User-Agent", USER_AGENT);
      conn.setRequestProperty("Connection", "close");
      if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
          if("gz".equals(compression)){
            in = new GZIPInputStream(conn.getInputStream());
          }else if("gz+".equals(compression)){
            in = new GZIPInputStream(new SkipInputStream(conn.getInputStream()));
          }else {
            in = conn.getInputStream();
          }

          byte[] buffer = new byte[1024];
          output = new FileOutputStream(target);
          int c = 0;
          while ((c = in.read(buffer)) != -1) {
            output.write(buffer, 0, c);
          }
          ret = true;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }finally {
      closeQuietly(in);
      closeQuietly(output);
      if (conn != null) conn.disconnect();
    }
    return ret;
  }

  /**
   * Skips a header made of two length-prefixed blocks and one extra byte
   * before passing the remaining bytes through.
   */
  private static class SkipInputStream extends InputStream {

    private int count = 0;
    private InputStream in = null;

    public SkipInputStream(InputStream is) {
      in = is;
    }

    @Override
    public int read() throws IOException {
       if(count==0){
         int len = in.read();
         for(int i=0;i<len;i++){
           in.read();
         }
         len = in.read();
         for(int i=0;i<len;i++){
           in.read();
         }
         in.read();
       }
       count++;
       return in.read();
    }
  }
}
