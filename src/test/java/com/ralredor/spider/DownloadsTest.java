package com.ralredor.spider;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Library and CDN downloads of the P2P resolver, against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private static final byte[] LIB = "native library bytes".getBytes(StandardCharsets.UTF_8);
    private final AtomicInteger libRequests = new AtomicInteger();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/lib/plain", exchange -> {
            libRequests.incrementAndGet();
            exchange.sendResponseHeaders(200, LIB.length);
            exchange.getResponseBody().write(LIB);
            exchange.close();
        });
        server.createContext("/lib/gz", exchange -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
                gz.write(LIB);
            }
            exchange.sendResponseHeaders(200, bytes.size());
            exchange.getResponseBody().write(bytes.toByteArray());
            exchange.close();
        });
        server.createContext("/cdn/list.json", exchange -> {
            if ("v1".equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                exchange.sendResponseHeaders(304, -1);
            } else {
                exchange.getResponseHeaders().add("ETag", "v1");
                exchange.getResponseHeaders().add("Last-Modified", "Mon, 01 Jan 2024 00:00:00 GMT");
                exchange.sendResponseHeaders(200, LIB.length);
                exchange.getResponseBody().write(LIB);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static LibInfo lib(String name, String url, String compression) {
        LibInfo info = new LibInfo();
        info.setName(name);
        info.setUrl(url);
        info.setVersion(2);
        info.setCompression(compression);
        return info;
    }

    @Test
    public void prepareLibInstallsPlainAndGzipLibrariesOncePerVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        String plain = ResourceLoader.prepareLib(context, lib("libplain.so", base + "/lib/plain", ""));
        String gz = ResourceLoader.prepareLib(context, lib("libgz.so", base + "/lib/gz", "gz"));
        String again = ResourceLoader.prepareLib(context, lib("libplain.so", base + "/lib/plain", ""));

        assertEquals(new String(LIB), new String(Files.readAllBytes(new File(plain).toPath())));
        assertEquals(new String(LIB), new String(Files.readAllBytes(new File(gz).toPath())));
        assertEquals(plain, again);
        assertEquals("the installed version is not fetched again", 1, libRequests.get());
    }

    @Test
    public void cdnFetchKeepsTheFileWhenTheServerAnswersNotModified() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File target = new File(context.getFilesDir(), "cdn/list.json");
        CdnDownloader downloader = new CdnDownloader(context, base + "/cdn/list.json", target);

        assertEquals(200, downloader.fetch());
        assertEquals(304, downloader.fetch());
        assertEquals(new String(LIB), new String(Files.readAllBytes(target.toPath())));
    }
}
