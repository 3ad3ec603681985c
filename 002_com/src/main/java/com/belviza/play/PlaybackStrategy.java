/*
 * Decides whether a stream should be played with a forced software decoder or the default decoder.
 * mediaCodecCompat first works out once per process whether the device can decode in hardware at
 * all and keeps that in cachedCompat. A device passes when it runs API 16 or later,
 * findAvcDecoderName finds an AVC decoder not named "OMX.google.", and its model is outside a
 * short exclusion list. Only when the device passes does mediaCodecCompat check the URL against
 * one specific decoder name. decoderType is a separate classification based on brand and URL,
 * returning TYPE_UNKNOWN when no rule matches.
 */
package com.belviza.play;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.belviza.util.StringUtil;

public class PlaybackStrategy {
    private static final String TAG = "PlaybackStrategy";
    private static final int TYPE_UNKNOWN = -1;
    private static final int TYPE_FORCE_SOFT = 0;
    private static final int TYPE_DEFAULT = 1;

    /**
     * Gives TYPE_FORCE_SOFT when the API is below 16 or no such decoder exists. Because of the
     * else-if, the model list is checked only when a decoder was found. Otherwise it gives
     * TYPE_DEFAULT.
     */
    private static int isModelHardwareCapable() {
        String avcName = findAvcDecoderName();
        int compat = TYPE_DEFAULT;
        if (Build.VERSION.SDK_INT < 16 || TextUtils.isEmpty(avcName)) {
            compat = TYPE_FORCE_SOFT;
        } else if (!TextUtils.isEmpty(Build.MODEL)) {
            if (Build.MODEL.equals("MiBOX_mini") || Build.MODEL.contains("M330") || Build.MODEL.contains("INPHIC_H3")) {
                compat = TYPE_FORCE_SOFT;
            }
        }
        return compat;
    }

    /**
     * An empty value means the name has not been looked up. findAvcDecoderName also returns ""
     * when nothing is found, so on such devices the lookup repeats on every call.
     */
    private static String cachedAvcDecoderName = "";

    private static int checkMtkHuajiao(String playUrl) {
        if (TextUtils.isEmpty(cachedAvcDecoderName)) {
            cachedAvcDecoderName = findAvcDecoderName();
        }
        // Both conditions must hold to force software decoding: the cached decoder name matches
        // case-insensitively and the URL contains the given substring. Any other URL on the same
        // device gets TYPE_DEFAULT.
        return cachedAvcDecoderName.equalsIgnoreCase("omx.mtk.video.decoder.avc") && playUrl.contains("huajiao") ? TYPE_FORCE_SOFT : TYPE_DEFAULT;
    }

    // Name of the first non-Google AVC decoder, or "" if there is none.
    private static String findAvcDecoderName() {
        String avcName = "";
        // API 21 and later use the MediaCodecList instance API. API 16–20 use the static index
        // API. Below 16 the result stays "".
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
                MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
                boolean found = false;
                MediaCodecInfo codecInfo;
                int index = 0;
                for (int i = 0, n = codecInfos.length; i < n; ++i) {
                    codecInfo = codecInfos[i];
                    // Encoders and decoders whose names start with "OMX.google." are skipped, so
                    // only a vendor decoder can be returned.
                    if (codecInfo.isEncoder() || codecInfo.getName().startsWith("OMX.google.")) {
                        continue;
                    }
                    String[] types = codecInfo.getSupportedTypes();
                    for (String t : types) {
                        if (t.equals("video/avc")) {
                            found = true;
                            // The index is recorded and both loops stop, so the first match in
                            // list order wins.
                            index = i;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                if (found) {
                    codecInfo = codecInfos[index];
                    avcName = codecInfo.getName();
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "", e);
                MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
                MediaFormat avcFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
                String androidName = codecList.findDecoderForFormat(avcFormat);
                if (androidName == null) {
                    avcName = "";
                } else {
                    avcName = androidName.startsWith("OMX.google.") ? "" : androidName;
                }
            } catch (NoClassDefFoundError e) {
                Log.e(TAG, "", e);
                avcName = "";
            } catch (Exception e) {
                Log.e(TAG, "", e);
                avcName = "";
            }
        } else if (Build.VERSION.SDK_INT >= 16) {
            try {
                int count = MediaCodecList.getCodecCount();
                boolean found = false;
                MediaCodecInfo codecInfo;
                int index = 0;
                // Runs the same first-match scan as above, using getCodecCount and getCodecInfoAt.
                for (int i = 0; i < count; ++i) {
                    codecInfo = MediaCodecList.getCodecInfoAt(i);
                    if (codecInfo.isEncoder() || codecInfo.getName().startsWith("OMX.google.")) {
                        continue;
                    }
                    String[] types = codecInfo.getSupportedTypes();
                    for (String t : types) {
                        if (t.equals("video/avc")) {
                            found = true;
                            index = i;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                if (found) {
                    codecInfo = MediaCodecList.getCodecInfoAt(index);
                    avcName = codecInfo.getName();
                }
            } catch (NoClassDefFoundError e) {
                Log.e(TAG, "", e);
                avcName = "";
            } catch (Exception e) {
                Log.e(TAG, "", e);
                avcName = "";
            }
        }
        return avcName;
    }

    public static int decoderType(String playUrl) {
        int type = TYPE_UNKNOWN;
        if ("Huawei".equals(Build.BRAND)) {
            type = TYPE_FORCE_SOFT;
        } else if (!StringUtil.isEmpty(playUrl)
                && (((playUrl.startsWith("rtmp://") || playUrl.startsWith("rtsp://"))
                || (playUrl.contains("flv") && !playUrl.contains("m3u8"))
                || (playUrl.contains("p2p_id")))
                || playUrl.contains("Apple")
                || playUrl.contains("http://cache.ott.bestlive.itv.cmvideo.cn")
                || playUrl.contains("http://live.chinanetcenter.itv.cmvideo.cn")
                || playUrl.contains("jsll.cctv4g.com") || playUrl.contains("aishang") || playUrl.contains("qdtv"))) {
            type = TYPE_DEFAULT;
        }
        return type;
    }

    /**
     * -1 equals TYPE_UNKNOWN and marks the value as not yet computed. It is static and computed
     * only once.
     */
    private static int cachedCompat = -1;

    public static int mediaCodecCompat(String playUrl) {
        if (cachedCompat == TYPE_UNKNOWN) {
            cachedCompat = isModelHardwareCapable();
        }
        // If the device is forced to software, that result is returned and the URL is never
        // examined.
        return cachedCompat == TYPE_FORCE_SOFT ? TYPE_FORCE_SOFT : checkMtkHuajiao(playUrl);
    }
}
