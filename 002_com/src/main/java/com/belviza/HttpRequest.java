package com.belviza;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** A GET request built in steps: headers first, then body() or stream() sends it. */
public class HttpRequest {
    private final HttpURLConnection conn;

    private HttpRequest(String url) throws IOException {
        conn = (HttpURLConnection) new URL(url).openConnection();
    }

    public static HttpRequest get(String url) {
        try {
            return new HttpRequest(url);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public HttpRequest accept(String value) {
        return header("Accept", value);
    }

    public HttpRequest header(String name, String value) {
        conn.setRequestProperty(name, value);
        return this;
    }

    public HttpRequest headers(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                header(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public InputStream stream() {
        try {
            return conn.getInputStream();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String body() {
        try (InputStream in = stream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
