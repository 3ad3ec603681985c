package com.alibaba.wireless.security.jaq;

import android.content.Context;

import com.ralredor.spider.HttpFileUtils;

/**
 * Stand-in for the Alibaba security SDK's request signer (a closed vendor SDK that can't be had;
 * its algorithm and keys are unknown). It signs with the MD5 of the fields joined by "|", which
 * no server of the vendor would accept.
 */
public class SecuritySign {
    public static void initParam(Context context) {
    }

    public static String getSign(String data, String isp, String region, String uuid, long tm) {
        return HttpFileUtils.md5(data + "|" + isp + "|" + region + "|" + uuid + "|" + tm);
    }
}
