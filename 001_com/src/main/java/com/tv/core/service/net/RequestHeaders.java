/*
 * Builds a fresh header map on each call, describing the app build, market channel, location
 * codes, hardware and session token. Most device and location values pass through encodeValue,
 * which URL-encodes them and turns empty input or an encoding failure into the literal text null.
 * The token, app id, version fields and channel name are inserted raw.
 */
package com.tv.core.service.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tv.core.main.AppManager;
import com.tv.core.utils.MacUtils;
import com.tv.core.utils.ScreenUtils;
import com.tv.core.utils.VersionUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RequestHeaders
{
  public static Map<String, String> buildHeaders(Context context)
  {
    // A raw HashMap is returned as Map<String, String>, so a null token or channel name is stored
    // as a null value.
    HashMap headers = new HashMap();
    headers.put("User-Agent", "Dsj/Client_1.0(Android)");
    headers.put("Connection", "close");
    headers.put("Accept-Encoding", "gzip,deflate");
    headers.put("generation", "com.brivetor.colobo.live");
    headers.put("appId", AppManager.appKey);
    headers.put("appVerCode", VersionUtils.getVersionCode(context) + "");
    String versionName = VersionUtils.getVersionName(context);
    headers.put("appVerName", versionName);
    headers.put("platform", "1");
    String channelName = ScreenUtils.getMetaValue(context, "app_channel_name");
    headers.put("marketChannelName", channelName);
    headers.put("areaCode", encodeValue(getAreaCode()));
    headers.put("countryCode", encodeValue(getCountryCode()));
    headers.put("cityCode", encodeValue(getCityCode()));
    // Appending an empty string turns a null MAC into the text null, which encodes to itself.
    String ethMac = MacUtils.getEthMac() + "";
    headers.put("ethMac", encodeValue(ethMac));
    String hwMac = MacUtils.getHwMac(context) + "";
    headers.put("hwMac", encodeValue(hwMac));
    headers.put("hwDevice", encodeValue(Build.DEVICE));
    headers.put("hwBrand", encodeValue(Build.BRAND));
    headers.put("hwModel", encodeValue(Build.MODEL));
    headers.put("hwHardware", encodeValue(Build.HARDWARE));
    String token = AppManager.getInstance().getToken();
    headers.put("colobo-token", token);
    String deviceId = ScreenUtils.getDeviceId(context);
    headers.put("deviceId", encodeValue(deviceId));
    // uuid comes from the same getDeviceId call as deviceId, so both headers carry the same value.
    String uuid = ScreenUtils.getDeviceId(context);
    headers.put("uuid", encodeValue(uuid));
    // Locale.toString gives values like en_US, which the encoder leaves unchanged.
    String language = context.getResources().getConfiguration().locale.toString();
    headers.put("language", encodeValue(language));
    return headers;
  }

  /**
   * Example: My Box becomes My+Box, since URLEncoder turns spaces into plus signs, and a null or
   * empty value becomes null.
   */
  private static String encodeValue(String value)
  {
    if (TextUtils.isEmpty(value))
      return "null";
    try
    {
      return URLEncoder.encode(value, "UTF-8");
    }
    catch (Exception e)
    {
      return "null";
    }
  }

  /**
   * The three location getters delegate to AppManager, and an empty result is sent as null by
   * encodeValue.
   */
  private static String getAreaCode()
  {
    return AppManager.getInstance().getRegionId();
  }

  private static String getCityCode()
  {
    return AppManager.getInstance().getCityId();
  }

  private static String getCountryCode()
  {
    return AppManager.getInstance().getCountryId();
  }
}
