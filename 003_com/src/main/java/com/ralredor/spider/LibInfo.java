package com.ralredor.spider;

import android.content.Context;
import android.content.SharedPreferences;

public class LibInfo {
  private static final String PREFS_NAME = "spider_lib";
  private static final String VERCODE_KEY_PREFIX = "vercode_";
  protected String dir;
  protected String name;
  protected String hash;
  protected String url;
  protected int version;
  protected String compression;

  public int getInstalledVersion(Context context) {
    SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    return pref.getInt(VERCODE_KEY_PREFIX + name, 0);
  }

  public String getHash() {
    return hash;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public void saveInstalledVersion(Context context, int ver) {
    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
        .putInt(VERCODE_KEY_PREFIX + name, ver).apply();
  }

  public void setHash(String hash) {
    this.hash = hash;
  }

  public String getCompression() {
    return compression;
  }

  public void setCompression(String compression) {
    this.compression = compression;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getVersion() {
    return version;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }

  public void setDir(String dir) {
    this.dir = dir;
  }

  public String getDir() {
    return dir;
  }
}
