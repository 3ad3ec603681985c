/*
 * Static helpers for an Android app: reading device identity (manufacturer, model, brand and MAC
 * addresses), reading and writing local files, MD5 hashing, gzip decompression, package and
 * service lookups, and plain HTTP GET and POST calls. The methods share no state. Most of them
 * catch their own exceptions, log them through Logger and return a fallback value (null, an empty
 * string, 0 or false) instead of throwing. doHttpGet(url) delegates to doHttpGet(url, header),
 * which gets a configured connection from getHttpURLConnection and then reads the body; dataReport
 * opens its own POST connection using the same proxy rule. getLocalMacAddress reads its value
 * through loadFileAsString.
 */
package com.lansario.scloud.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * 公共函数。
 */
public class CommonUtils {

    /**
     * 获取服务所在进程的真实名字。
     *
     * @param context      上下文
     * @param serviceClass 服务的Class
     * @return 成功返回进程名字，否则为null
     */
    public static String getRealProcessName(
            Context context, @SuppressWarnings("rawtypes") Class serviceClass) {

        // Any failure, such as the service not being declared for this package
        // (NameNotFoundException), lands in the catch and yields null.
        try {
            ServiceInfo info = context.getPackageManager().getServiceInfo(
                    new ComponentName(context, serviceClass), PackageManager.GET_SERVICES);
            // processName comes from the service's android:process attribute, or from the
            // application's default process when the attribute is not set.
            return info.processName;
        } catch (Exception e) {
            Logger.error("[Func.getRealProcessName] " + e.toString());
        }

        return null;
    }

    /**
     * 解析查询字符串。
     *
     * @param query 带解析内容
     * @return 返回解析后的map, 包含key-value值。
     */
    public static HashMap<String, String> parseQuery(String query) {
        HashMap<String, String> map = null;
        // A null or empty query returns null rather than an empty map, so callers must null-check
        // the result.
        if (TextUtils.isEmpty(query)) {
            return map;
        }

        map = new HashMap<String, String>();
        // Pairs are split on "&" with no URL decoding; for example "a=1&b=2" gives {a=1, b=2}, and
        // a repeated key keeps its last value.
        String[] eles = query.split("&");
        for (String s : eles) {
            // String.split drops trailing empty strings, so "a=" gives one element and is skipped,
            // and "a=1=2" gives three and is skipped. "=1" gives ["", "1"] and is stored under an
            // empty key.
            String kv[] = s.split("=");
            if (kv != null && kv.length == 2) {
                map.put(kv[0], kv[1]);
            }
        }

        return map;
    }

    /**
     * 把内容加载到字符串返回。
     *
     * @param filePath 文件路径
     * @return 成功返回字符串，否则为长度为0的字符串
     */
    public static String loadFileAsString(String filePath) {
        // The buffer starts at 1000 chars and grows as needed.
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = null;
        try {
            // FileReader decodes the file with the platform default charset; the loop below copies
            // it in 1024-char chunks until read returns -1 at end of file.
            reader = new BufferedReader(new FileReader(filePath));
            char[] buf = new char[1024];
            int numRead = 0;
            while ((numRead = reader.read(buf)) != -1) {
                String readData = String.valueOf(buf, 0, numRead);
                fileData.append(readData);
            }
        } catch (Exception e) {
            // A missing or unreadable file is only logged. Whatever was read before the error is
            // returned, so the result is never null and is empty when nothing was read.
            Logger.error("[Func.loadFileAsString] " + e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.error("[Func.loadFileAsString] " + e.toString());
                }
            }
        }

        return fileData.toString();
    }

    /**
     * 获取mac地址。
     *
     * @return mac地址，长度为17
     */
    @SuppressLint("DefaultLocale")
    public static String getLocalMacAddress() {
        String mac = "";

        try {
            // Reads the kernel sysfs address file of the eth0 interface, so this gives the wired
            // Ethernet MAC only.
            String path = "/sys/class/net/eth0/address";
            String macTmp = loadFileAsString(path);
            if (TextUtils.isEmpty(macTmp)) {
                // An empty file or a failed read returns "".
                return mac;
            }
            // The sysfs text ends with a newline. Upper-casing and keeping the first 17 chars
            // turns "00:1a:2b:3c:4d:5e\n" into "00:1A:2B:3C:4D:5E". Shorter content makes
            // substring throw, and the catch leaves mac as "".
            mac = macTmp.toUpperCase().substring(0, 17);
        } catch (Exception e) {
            Logger.error("[Func.getLocalMacAddress] " + e.toString());
        }

        return mac;
    }

    /**
     * 获取Assets目录下so文件的版本号
     *
     * @param context 上下文
     * @return 成功返回版本号，否则为0
     */
    public static int getAssetsSoVersionCode(Context context) {
        // 0 is returned when the asset is missing or unparsable, or when it has no usable
        // "version_code".
        int versionCode = 0;
        InputStream is = null;
        try {
            AssetManager am = context.getAssets();
            is = am.open("sce.json");

            // The asset is copied in 32-byte chunks into an in-memory stream, then parsed as one
            // JSON object.
            byte[] buffer = new byte[32];
            int readLength = 0;
            ByteArrayOutputStream array = new ByteArrayOutputStream();
            while ((readLength = is.read(buffer)) > 0) {
                array.write(buffer, 0, readLength);
            }
            // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
            JSONObject jsonObj = new JSONObject(array.toString());
            // optInt yields 0 when "version_code" is absent or cannot be turned into a number.
            versionCode = jsonObj.optInt("version_code");
        } catch (Exception e) {
            Logger.error("[Func.getAssetsSoVersionCode] " + e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.error("[Func.getAssetsSoVersionCode] " + e.toString());
                }
            }
        }

        return versionCode;
    }

    /**
     * 文件重命名(old -> new)
     *
     * @param oldPath 原文件路径
     * @param newPath 新文件路径
     */
    public static void renameFile(String oldPath, String newPath) {
        // A null or empty path on either side makes the method do nothing.
        if (TextUtils.isEmpty(oldPath)
                || TextUtils.isEmpty(newPath)) {
            return;
        }

        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        // Any existing target is removed first, because File.renameTo onto an existing file is
        // platform-dependent. The boolean results of delete and renameTo are not checked, so the
        // caller gets no signal whether the rename happened.
        if (newFile.exists()) {
            newFile.delete();
        }

        oldFile.renameTo(newFile);
    }

    /**
     * 把内容转换为md5
     *
     * @param data 数据内容
     * @return 成功返回md5值，内容为null时返回null，出错返回空字符串
     */
    public static String getMd5(byte[] data) {
        // Null input returns null; an empty array still produces the MD5 of empty input.
        if (data == null) {
            return null;
        }

        String md5 = "";
        ByteArrayInputStream in = null;
        try {
            in = new ByteArrayInputStream(data);
            MessageDigest digester = MessageDigest.getInstance("MD5");
            // The array is fed to the digester through a stream in 8192-byte chunks.
            byte[] bytes = new byte[8192];
            int byteCount;
            while ((byteCount = in.read(bytes)) != -1) {
                digester.update(bytes, 0, byteCount);
            }
            // Signum 1 makes the 16 digest bytes a non-negative number, so toString(16) gives
            // lowercase hex with no minus sign.
            BigInteger bi = new BigInteger(1, digester.digest());
            md5 = bi.toString(16);
            // BigInteger drops leading zeros, so a digest whose first byte is 0x0a prints as 31
            // digits and gets one "0" in front. The loop pads the result to the fixed 32 chars.
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
        } catch (Exception e) {
            Logger.error("[Func.getFileMD5] " + e.toString());
        } finally {
            try {
                if (in != null) {
                    in.close();
                    in = null;
                }
            } catch (Exception e) {
                Logger.error("[Func.getFileMD5] " + e.toString());
            }
        }

        return md5;
    }

    /**
     * 获取当前厂商
     *
     * @return 正常返回厂商，否则返回"unknown"
     */
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        // A null or empty Build.MANUFACTURER falls back to "unknown".
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = "unknown";
        }

        // Spaces are removed and the text is upper-cased in the default locale, so "Some Vendor"
        // becomes "SOMEVENDOR".
        return manufacturer.replace(" ", "").toUpperCase();
    }

    /**
     * 数据上报
     *
     * @param statisticsUrl   上报数据的URL
     * @param statisticsDatas 要上报的数据内容
     */
    public static void dataReport(String statisticsUrl, String statisticsDatas) {
        // The full payload is written to the log before sending.
        Logger.info("[Func.dataReport] start sce the statistical report,data: "
                + statisticsDatas);

        HttpURLConnection urlConnection = null;
        try {
            // When android.net.Proxy reports no system proxy host, the URL opens with Java's
            // default proxy selection.
            if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
                urlConnection = (HttpURLConnection) new URL(statisticsUrl).openConnection();
            } else {
                // Loopback URLs bypass the system proxy, because the proxy host could not reach
                // this device's own 127.0.0.1.
                if (statisticsUrl.startsWith("http://127.0.0.1")) {
                    urlConnection = (HttpURLConnection) new URL(statisticsUrl).openConnection(java.net.Proxy.NO_PROXY);
                } else {
                    urlConnection = (HttpURLConnection) new URL(statisticsUrl).openConnection(
                            new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(
                                    Proxy.getDefaultHost(), Proxy.getDefaultPort())));
                }
            }

            // "Connection: close" asks the server not to keep the connection alive after this
            // single request.
            urlConnection.addRequestProperty("Connection", "close");
            urlConnection.setRequestProperty("User-Agent", "Dsj/Log1.0(Android)");
            // Only a 10-second read timeout is set here; unlike getHttpURLConnection, no connect
            // timeout is given.
            urlConnection.setReadTimeout(10 * 1000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);

            // getOutputStream opens the connection. writeBytes keeps only the low eight bits of
            // each char, so the payload must be ASCII or Latin-1 text.
            DataOutputStream writer = new DataOutputStream(urlConnection.getOutputStream());
            writer.writeBytes(statisticsDatas);

            urlConnection.connect();

            // getResponseCode completes the POST and reads the status line.
            int responseCode = urlConnection.getResponseCode();
            Logger.debug("[Func.dataReport] sce the statistical report responseCode value: "
                    + responseCode);
            // A non-200 status only ends the method early. The method returns nothing in any case,
            // so callers never learn whether the report succeeded.
            if (HttpURLConnection.HTTP_OK != responseCode) {
                return;
            }
        } catch (Exception e) {
            Logger.error("[Func.dataReport] " + e.toString());
        } finally {
            if (urlConnection != null) {
                // disconnect runs on every path, including after an exception, releasing the
                // connection.
                urlConnection.disconnect();
            }
        }
    }

    /**
     * 获取http HttpURLConnection
     *
     * @param url      网络地址
     * @param header   Request Header内容
     * @return 成功返回HttpURLConnection，url为空时返回null
     */
    public static HttpURLConnection getHttpURLConnection(
            String url, Map<String, String> header) {
        // A null or empty url returns null without opening anything.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        HttpURLConnection urlConnection = null;
        try {
            if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
                urlConnection = (HttpURLConnection) new URL(url).openConnection();
            } else {
                if (url.startsWith("http://127.0.0.1")) {
                    urlConnection = (HttpURLConnection) new URL(url).openConnection(java.net.Proxy.NO_PROXY);
                } else {
                    urlConnection = (HttpURLConnection) new URL(url).openConnection(
                            new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(
                                    Proxy.getDefaultHost(), Proxy.getDefaultPort())));
                }
            }

            // Entries with a null or empty value are skipped. setRequestProperty replaces any
            // earlier value with the same key.
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    String value = entry.getValue();
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }

                    urlConnection.setRequestProperty(entry.getKey(), value);
                }
            }

            // No request is sent here; the connection opens when the caller asks for the response.
            // A bad URL leaves the result null, while a failure after opening returns the
            // connection with only part of its settings.
            urlConnection.setUseCaches(true);
            urlConnection.setRequestMethod("GET");
            // The connect timeout is 5 s and the read timeout is 10 s.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(10 * 1000);
        } catch (Exception e) {
            Logger.error("[Func.getHttpURLConnection] " + e.toString() + ", url: " + url);
        }

        return urlConnection;
    }

    /**
     * 获取存储卡可用存储空间大小
     *
     * @param sf 存储卡信息
     * @return 成功返回非0的值，否则为0
     */
    public static float getAvailableSpaceMb(StatFs sf) {
        if (sf != null) {
            // Available space in MiB is blocks times block size divided by 1048576. For example,
            // 1000 blocks of 4096 bytes give 1000 × 0.00390625 = 3.90625. Float math keeps the
            // product from overflowing int.
            return (float) sf.getAvailableBlocks()
                    * ((float) (sf.getBlockSize() / (1024 * 1024.0f)));
        } else {
            // A null StatFs reports 0.
            return 0;
        }
    }

    /**
     * 保存文件到本地
     *
     * @param path 文件保存的路径，要包含文件名
     * @param data 内容
     * @return true为成功，否则为false
     */
    public static boolean saveFileToLocal(String path, byte[] data) {
        // Null data returns false, while an empty array still creates an empty file and returns
        // true.
        if (data == null) {
            return false;
        }

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        ByteArrayInputStream bis = null;
        File file = null;
        try {
            // The parent directory is cut at the last separator and created with any missing
            // ancestors. A path with no separator makes substring throw, which the catch turns
            // into false.
            String dir = path.substring(0, path.lastIndexOf(File.separator));
            File fileDir = new File(dir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            file = new File(path);
            // createNewFile leaves an existing file in place. The FileOutputStream below then
            // truncates it, so old content is replaced.
            file.createNewFile();
            // The single-argument permission setters apply to the owner only.
            file.setExecutable(true);
            file.setReadable(true);
            file.setWritable(true);

            // The data is copied through a 1024-byte buffer, then flushed so every byte reaches
            // the file.
            bis = new ByteArrayInputStream(data);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            bos.flush();

            // The finally block still closes the streams before true is returned.
            return true;
        } catch (Exception e) {
            Logger.error("[Func.saveFileToLocal] " + e.toString());
            // On failure the partly written file is deleted, so no half-written file stays at the
            // path.
            if (file != null && file.exists()) {
                file.delete();
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.error("[Func.saveFileToLocal] " + e.toString());
                }
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Logger.error("[Func.saveFileToLocal] " + e.toString());
                }
            }

            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    Logger.error("[Func.saveFileToLocal] " + e.toString());
                }
            }
        }

        return false;
    }

    /**
     * 获取Wifi Mac地址
     *
     * @param context 上下文
     * @return 成功返回Mac地址，否则为空字符串
     */
    public static String getWifiMacAddress(Context context) {
        try {
            // Any exception, such as a missing permission or an unavailable service, is caught and
            // returns "".
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // Whatever WifiInfo reports is passed through unchanged and is not normalized like the
            // eth0 MAC.
            return info.getMacAddress();
        } catch (Exception e) {
            Logger.error("[Func.getWifiMacAddress] " + e.toString());
            return "";
        }
    }

    /**
     * 获取设备型号
     *
     * @return 成功返回型号，否则为"unknown"
     */
    public static String getModel() {
        String model = Build.MODEL;
        // A null or empty Build.MODEL falls back to "unknown" before spaces are stripped and the
        // text is upper-cased.
        if (TextUtils.isEmpty(model)) {
            model = "unknown";
        }

        return model.replace(" ", "").toUpperCase();
    }

    /**
     * 解压gz格式内容
     *
     * @param data 内容
     * @return 返回解压后的内容
     */
    @SuppressWarnings("resource")
    public static byte[] decompressGz(byte[] data) {
        // Null input returns null.
        if (data == null) {
            return null;
        }

        ByteArrayInputStream bis = null;
        GZIPInputStream gzis = null;
        ByteArrayOutputStream bos = null;
        BufferedOutputStream bufos = null;
        byte[] outData = null;
        try {
            bis = new ByteArrayInputStream(data);
            // The GZIPInputStream constructor reads the gzip header at once, so non-gzip input
            // throws an IOException here and the method returns null.
            gzis = new GZIPInputStream(bis);
            bos = new ByteArrayOutputStream();
            bufos = new BufferedOutputStream(bos);
            byte[] buf = new byte[1024];
            int readLen = 0;
            // Decompressed bytes pass through a BufferedOutputStream into the in-memory bos; the
            // flush below pushes buffered bytes into bos before it is copied.
            while ((readLen = gzis.read(buf, 0, buf.length)) != -1) {
                bufos.write(buf, 0, readLen);
            }
            bufos.flush();
            outData = bos.toByteArray();
        } catch (EOFException e) {
            Logger.error("[Func.decompressGz] " + e.toString());
            // 数据被截断时返回已解压的部分
            try {
                if (bufos != null) {
                    // Without this flush, bytes still held in the BufferedOutputStream would be
                    // missing from the partial result.
                    bufos.flush();
                }
            } catch (IOException ex) {
                Logger.error("[Func.decompressGz] " + ex.toString());
            }
            outData = bos != null ? bos.toByteArray() : null;
        } catch (IOException e) {
            Logger.error("[Func.decompressGz] " + e.toString());
        } finally {
            // outData is already copied by this point, so the close calls in this block only
            // release the streams.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Logger.error("[Func.decompressGz] " + e.toString());
                }
            }

            if (bufos != null) {
                try {
                    bufos.close();
                } catch (IOException e) {
                    Logger.error("[Func.decompressGz] " + e.toString());
                }
            }

            if (gzis != null) {
                try {
                    gzis.close();
                } catch (IOException e) {
                    Logger.error("[Func.decompressGz] " + e.toString());
                }
            }

            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    Logger.error("[Func.decompressGz] " + e.toString());
                }
            }
        }

        return outData;
    }

    /**
     * 应用是否安装
     *
     * @param context 上下文
     * @param pkgname 应用包名字
     * @return 已安装返回true,否则为false
     */
    public static boolean isPackageInstalled(Context context, String pkgname) {
        PackageInfo packageInfo;
        try {
            // Flags of 0 are enough because only existence matters; an unknown package throws
            // NameNotFoundException and returns false.
            packageInfo = context.getPackageManager().getPackageInfo(pkgname, 0);
        } catch (Exception e) {
            return false;
        }

        return packageInfo != null;
    }

    /**
     * 执行http GET请求。
     *
     * @param url 网络地址
     * @return 成功返回响应内容，否则为null
     */
    public static String doHttpGet(String url) {
        // Delegates with no extra headers.
        return doHttpGet(url, null);
    }

    /**
     * 执行http GET请求。
     *
     * @param url      网络地址
     * @param header   Request Header内容
     * @return 成功返回响应内容，否则为null
     */
    @SuppressWarnings("resource")
    public static String doHttpGet(String url, Map<String, String> header) {
        HttpURLConnection urlConnection = null;
        String result = null;
        BufferedReader reader = null;
        InputStream inStream = null;

        try {
            // A null connection means the url was empty or opening failed, and the method returns
            // null.
            urlConnection = getHttpURLConnection(url, header);
            if (urlConnection == null) {
                return null;
            }

            // getResponseCode sends the GET request; any status other than 200 returns null
            // without reading the body.
            int responseCode = urlConnection.getResponseCode();
            Logger.info("[Func.doHttpGet] responseCode: " + responseCode
                    + ", url: " + url);
            if (HttpURLConnection.HTTP_OK != responseCode) {
                return null;
            }

            StringBuffer buffer = new StringBuffer();
            inStream = urlConnection.getInputStream();
            // InputStreamReader uses the platform default charset. readLine strips line endings
            // and each line is re-appended with "\n", so "\r\n" becomes "\n" and a body without a
            // final newline gains one.
            reader = new BufferedReader(new InputStreamReader(inStream));
            String str = null;
            while ((str = reader.readLine()) != null) {
                buffer.append(str + "\n");
            }
            result = buffer.toString();
        } catch (Exception e) {
            // Any exception while connecting or reading leaves result null.
            Logger.error("[Func.doHttpGet] " + e.toString() + ", url: " + url);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Logger.error("[Func.doHttpGet] " + e.toString() + ", url: " + url);
                }
            }

            // inStream is closed and the connection disconnected in every case, with failures here
            // only logged.
            try {
                if (inStream != null) {
                    inStream.close();
                    inStream = null;
                }

                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                Logger.error("[Func.doHttpGet] " + e.toString() + ", url: " + url);
            }
        }

        return result;
    }

    /**
     * 获取品牌
     *
     * @return 成功返回品牌，否则为"unknown"
     */
    public static String getBrand() {
        String brand = Build.BRAND;
        // A null or empty Build.BRAND falls back to "unknown" before spaces are stripped and the
        // text is upper-cased.
        if (TextUtils.isEmpty(brand)) {
            brand = "unknown";
        }

        return brand.replace(" ", "").toUpperCase();
    }
}
