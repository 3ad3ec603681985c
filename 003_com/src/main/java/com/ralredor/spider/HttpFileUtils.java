/*
 * Static helpers for a scraper: plain GET requests that return a page body as text or save it to a
 * file, MD5 hex digests, today's date stamp, writing text files, unpacking zip archives and
 * checking local ports. The two network methods build the request the same way, decompress gzip
 * bodies themselves and close their streams and connection in a finally block. Callers learn of
 * failure only through an empty string or false; errors are printed or logged, not thrown.
 * fetchText and fetchTextWithUserAgent funnel into fetchTextWithCharset, fixing the charset to
 * UTF-8.
 */
package com.ralredor.spider;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HttpFileUtils {
    /**
     * Gates debugLog; the static block sets it to false.
     */
    private static boolean debugEnabled;
    public static final String USER_AGENT = "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)";

    static {
        debugEnabled = false;
    }

    /**
     * Returns eight digits, year then month then day, in the device's default time zone.
     */
    public static String currentDate(){
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        return sf.format(new Date());
    }

    /**
     * Digests the UTF-8 bytes and returns 32 lowercase hex characters, or "" if MD5 or UTF-8 is
     * unavailable.
     */
    public static String md5(String value) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(value.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(bytes.length * 2);

            byte[] digestBytes = bytes;
            int count = bytes.length;

            for (int index = 0; index < count; ++index) {
                byte hash = digestBytes[index];
                // Pads bytes below 16 so each byte gives two digits: 0x0A becomes "0a", not "a";
                // masking with 255 turns a negative byte such as -1 into 255, giving "ff".
                if ((hash & 255) < 16) {
                    hex.append("0");
                }

                hex.append(Integer.toHexString(hash & 255));
            }

            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e("ContentValues", "", e);
            return "";
        } catch (UnsupportedEncodingException e) {
            Log.e("ContentValues", "", e);
            return "";
        }
    }

    /**
     * Returns "" on a non-200 status, a malformed URL or any I/O error, so an empty result cannot
     * be told apart from an empty page.
     */
    public static String fetchTextWithCharset(String charset, String urlStr, Map<String, String> headers) {
        HttpURLConnection conn = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        InputStream inputStream = null;

        String result;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            if (headers != null) {
                Iterator iterator = headers.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry)iterator.next();
                    conn.setRequestProperty((String)entry.getKey(), (String)entry.getValue());
                }
            }

            // Set after the caller's headers, so these three replace any caller value with the
            // same name.
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Accept-Charset", charset);
            boolean responseCode = conn.getResponseCode() == 200;
            if (!responseCode) {
                return "";
            }

            byteArrayOutputStream = new ByteArrayOutputStream();
            String encoding = conn.getHeaderField("Content-Encoding");
            // Gzip is requested explicitly, so the body is decompressed here whenever the server
            // reports it; the match ignores case.
            if (encoding != null && encoding.toLowerCase().contains("gzip")) {
                inputStream = new GZIPInputStream(conn.getInputStream());
            } else {
                inputStream = conn.getInputStream();
            }

            byte[] buffer = new byte[4096];

            int len;
            while((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }

            // Decodes with the requested charset, falling back to the platform default when it is
            // null.
            return charset != null ? byteArrayOutputStream.toString(charset) : byteArrayOutputStream.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = "";
        } catch (IOException e) {
            e.printStackTrace();
            result = "";
            return result;
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(byteArrayOutputStream);
            if (conn != null) {
                conn.disconnect();
            }

        }

        return result;
    }

    public static String fetchText(String urlStr, Map<String, String> headers) {
        return fetchTextWithCharset("UTF-8", urlStr, headers);
    }

    /**
     * Logs only when enabled; Strings print as they are, Throwables print with their stack trace,
     * and any other object is dropped.
     */
    public static void debugLog(Object data) {
        if (data != null && debugEnabled) {
            if (data instanceof String) {
                Log.d("p2p_LogPrint:", "" + data);
            } else if (data instanceof Throwable || data instanceof Exception) {
                Log.d("p2p_LogPrint:", "excep:" + Log.getStackTraceString((Throwable)data));
            }

        }
    }

    // A port counts as free when nothing accepts a local connection on it.
    public static boolean isPortFree(int port) {
        try {
            Socket socket = new Socket("127.0.0.1", port);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return false;
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * Replaces the file's contents with data encoded in the platform default charset, then sets
     * read, write and execute on it; returns false if opening or writing throws.
     */
    public static boolean writeTextFile(File file, String data) {
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fileOutputStream = null;

        boolean result;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data.getBytes());
            if (file.isFile()) {
                file.setReadable(true);
                file.setWritable(true);
                file.setExecutable(true);
            }

            return true;
        } catch (Throwable e) {
            result = false;
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
        }

        return result;
    }

    /**
     * Returns false only if the archive cannot be opened or its entry list cannot be read; entries
     * that fail one by one still give true.
     */
    public static boolean unzip(String zipPath, String unzipPath) {
        boolean flag = false;
        ZipInputStream inZip = null;
        FileInputStream fi = null;

        boolean result;
        try {
            fi = new FileInputStream(zipPath);
            inZip = new ZipInputStream(new BufferedInputStream(fi));
            // Entry names are appended to unzipPath, so entries go into the folder that holds that prefix.
            File baseDir = new File(unzipPath + "_").getAbsoluteFile().getParentFile();

            // A failing entry is skipped; the result only reports whether all entries could be read.
            for(ZipEntry zipEntry = null; (zipEntry = inZip.getNextEntry()) != null; ) {
                BufferedOutputStream outZip = null;
                FileOutputStream fo = null;

                try {
                    Log.i("Unzip: ", "=" + zipEntry);
                    byte[] buffer = new byte[4096];
                    String name = zipEntry.getName();
                    // With unzipPath "/data/out/", the entry "a/b.txt" maps to
                    // "/data/out/a/b.txt", while "../x" leaves the base folder and is rejected and
                    // skipped.
                    File outFile = new File(unzipPath + name);
                    if (!isInsideDirectory(baseDir, outFile)) {
                        throw new IOException("Zip entry outside of target directory: " + name);
                    }
                    // Creates missing folders so nested entries can be written before their folder
                    // entry appears.
                    File fileParent = new File(outFile.getParent());
                    if(!fileParent.exists()) {
                        fileParent.mkdirs();
                    }

                    fo = new FileOutputStream(outFile);
                    outZip = new BufferedOutputStream(fo, 4096);

                    int n;
                    // Reading from inZip stops at the end of the current entry, not the whole
                    // archive.
                    while((n = inZip.read(buffer, 0, 4096)) != -1) {
                        outZip.write(buffer, 0, n);
                    }

                    outZip.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Each close is guarded separately because either stream is still null when
                    // the entry failed before opening it.
                    try {
                        fo.close();
                    } catch (Exception e) {
                        ;
                    }

                    try {
                        outZip.close();
                    } catch (Exception e) {
                        ;
                    }

                }
            }
            flag = true;

            return flag;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            try {
                inZip.close();
            } catch (Exception e) {
                ;
            }

            try {
                fi.close();
            } catch (Exception e) {
                ;
            }

        }

        return result;
    }

    /**
     * Compares canonical paths, resolving ".." and links; the trailing separator keeps "/data/out"
     * from matching "/data/outside/x".
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Writes the body to saveFilePath and returns true; the file is opened only after a 200
     * status, and if reading fails afterwards the partly written file is left in place.
     */
    public static boolean downloadFile(String charset, String urlStr, Map<String, String> headers, String saveFilePath) {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        boolean result;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            if (headers != null) {
                Iterator iterator = headers.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    conn.setRequestProperty((String)entry.getKey(), (String)entry.getValue());
                }
            }

            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Accept-Charset", charset);
            boolean responseOk = conn.getResponseCode() == 200;
            if (!responseOk) {
                return false;
            }

            fileOutputStream = new FileOutputStream(saveFilePath);
            String contentEncoding = conn.getHeaderField("Content-Encoding");
            if(contentEncoding != null && contentEncoding.toLowerCase().contains("gzip")) {
                inputStream = new GZIPInputStream(conn.getInputStream());
            } else {
                inputStream = conn.getInputStream();
            }

            byte[] buffer = new byte[4096];

            int len;
            while((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }

            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
            return result;
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(fileOutputStream);
            if (conn != null) {
                conn.disconnect();
            }

        }

        return result;
    }

    /**
     * Sends the same browser string as USER_AGENT and decodes the body as UTF-8.
     */
    public static String fetchTextWithUserAgent(String urlStr) {
        Map headers = new HashMap();
        headers.put("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
        return fetchText(urlStr, headers);
    }

}
