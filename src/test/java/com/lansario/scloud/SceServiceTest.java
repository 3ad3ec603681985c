package com.lansario.scloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SceServiceTest {

    @Test
    public void bindFetchesEngineUpgradeThenAnnouncesReady() throws Exception {
        final byte[] engine = "not a real engine".getBytes(StandardCharsets.UTF_8);
        final String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(engine)));
        final List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String host = "127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            byte[] body = path.equals("/libsce.so") ? engine
                    : ("{\"errCode\":0,\"data\":{\"verCode\":7,\"fileMd5\":\"" + md5
                    + "\",\"fileType\":\"so\",\"fileUrl\":\"http://" + host + "/libsce.so\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SceService.class)
                .putExtra("sce_param", "app_id=test&uuid=u1")
                .putExtra("host_param", host);
        final Intent[] ready = new Intent[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent received) {
                ready[0] = received;
            }
        }, new IntentFilter("com.lansario.sce.action.sce_ready"));
        ServiceController<SceService> service = Robolectric.buildService(SceService.class, intent).create().bind();
        try {
            for (int i = 0; i < 500 && ready[0] == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(requests.get(0).endsWith("/api/v1/plugin"));
            assertEquals("/libsce.so", requests.get(1));
            assertEquals(app.getPackageName(), ready[0].getStringExtra("sce_flag"));
        } finally {
            service.destroy();
            server.stop(0);
        }
    }
}
