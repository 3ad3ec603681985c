package com.ralredor.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.download.DownloadListener;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpdateEngineTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final byte[] apk = new byte[30000];
    private HttpServer server;
    private String base;
    private volatile String appIdHeader;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/api/update/new_version", exchange -> {
            appIdHeader = exchange.getRequestHeaders().getFirst("appId");
            byte[] body = ("{\"errcode\":0,\"actions\":[{\"data\":{\"versionCode\":3,\"fileMd5\":\"abc\","
                    + "\"fileSize\":30000,\"url\":\"" + base + "/app.apk\"}}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/broken", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Reads the {errcode, actions[0].data} reply of the update endpoint */
    private static UpdateInfo parse(String json) throws UpdateException {
        try {
            JSONObject root = new JSONObject(json);
            if (root.getInt("errcode") != 0) {
                return null;
            }
            final JSONObject data = root.getJSONArray("actions").getJSONObject(0).getJSONObject("data");
            return new UpdateInfo() {
                public boolean isNeedDownload() { return true; }
                public String getFileName() { return data.optString("fileMd5"); }
                public int getVersionCode() { return data.optInt("versionCode"); }
                public String getDownloadUrl() { return data.optString("url"); }
                public long getFileSize() { return data.optLong("fileSize"); }
            };
        } catch (Exception e) {
            throw new UpdateException(UpdateException.ERROR_PARSE_UPDATE_INFO, e);
        }
    }

    private void check(String path, UpdateParser parser) {
        UpdateOptions options = new UpdateOptions.Builder(app)
                .setUrl(base + path)
                .setHeaders(Collections.singletonMap("appId", "YOUR_APP_KEY_1"))
                .setParser(parser)
                .build();
        new UpdateEngine(app).checkUpdate(options, new UpdateCallback() {
            @Override
            public void onSuccess(UpdateInfo info) {
                results.add(info);
            }

            @Override
            public void onError(Throwable t) {
                results.add(t);
            }
        });
        await(() -> !results.isEmpty());
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void checkParsesReplyAndDeletesOlderDownloads() throws Exception {
        File dir = new File(app.getFilesDir(), "download");
        dir.mkdirs();
        File older = new File(dir, "abc__1");
        File newer = new File(dir, "abc__5");
        older.createNewFile();
        newer.createNewFile();

        check("/api/update/new_version", UpdateEngineTest::parse);

        UpdateInfo info = (UpdateInfo) results.get(0);
        assertEquals(3, info.getVersionCode());
        assertEquals(base + "/app.apk", info.getDownloadUrl());
        assertEquals("YOUR_APP_KEY_1", appIdHeader);
        assertFalse(older.exists());
        assertTrue(newer.exists());
    }

    @Test
    public void serverErrorAndUnparsedReplyAreReported() {
        check("/broken", UpdateEngineTest::parse);
        assertEquals("response code error, code :500", ((Throwable) results.get(0)).getMessage());

        results.clear();
        check("/api/update/new_version", json -> null);
        assertEquals("Failed to parse the UpdateInfo.", ((Throwable) results.get(0)).getMessage());
    }

    @Test
    public void startDownloadSavesUpdateFileWithProgress() throws Exception {
        check("/api/update/new_version", UpdateEngineTest::parse);
        final List<String> events = new ArrayList<>();
        final File[] saved = new File[1];
        UpdateEngine.startDownload(app, (UpdateInfo) results.get(0), new DownloadListener() {
            public void onStart() { events.add("start"); }
            public void onProgress(long currentBytes, long totalBytes) { events.add(currentBytes + "/" + totalBytes); }
            public void onComplete(File file) { saved[0] = file; events.add("complete"); }
            public void onError(Throwable e) { events.add("error " + e); }
            public void onCancel() { events.add("cancel"); }
        });
        await(() -> events.contains("complete") || events.contains("cancel") || events.size() > 0 && events.get(events.size() - 1).startsWith("error"));

        assertEquals("start", events.get(0));
        assertEquals("30000/30000", events.get(events.size() - 2));
        assertEquals("complete", events.get(events.size() - 1));
        assertEquals(new File(app.getFilesDir(), "download/abc__3"), saved[0]);
        assertArrayEquals(apk, Files.readAllBytes(saved[0].toPath()));
    }
}
