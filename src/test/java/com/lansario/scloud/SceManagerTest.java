package com.lansario.scloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;

import backend.BackendServer;

import com.tv.core.upgrade.MonitorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SceManagerTest {

    @Test
    public void appStartBindsTheSceServiceWhichAnswersItsLocalPort() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(MonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());

        BackendServer backend = BackendServer.start(0);
        Intent intent = new Intent(app, SceService.class)
                .putExtra("sce_param", "app_id=a&uuid=u&port=7123")
                .putExtra("host_param", Uri.parse(backend.getBaseUrl()).getAuthority());
        SceService service = Robolectric.buildService(SceService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SceService.class), binder);
        final boolean[] ready = new boolean[1];
        SceManager manager = SceManager.getInstance();
        manager.setReadyCallback(() -> ready[0] = true);
        try {
            manager.start();
            for (int i = 0; i < 500 && !ready[0]; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(manager.isReady());
            assertEquals(7123, manager.getServicePort());
            assertEquals("http://127.0.0.1:7123/play?id=cctv1&ext=m3u8&mediatype=m3u8", manager.getPlayUrl("cctv1"));
        } finally {
            backend.stop();
        }
    }
}
