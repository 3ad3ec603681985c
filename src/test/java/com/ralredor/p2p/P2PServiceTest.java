package com.ralredor.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.belviza.spider.ResolverHost;
import com.belviza.spider.SpiderAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class P2PServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** P2p:// links through P2PManager, the bound P2PService and SpiderImpl. */
    @Test
    public void p2pLinksResolveThroughTheBoundService() throws Exception {
        ComponentName service = new ComponentName(app, P2PService.class);
        Intent bind = new Intent().setComponent(service);
        // Android's part: the manifest's service is created and its binder handed to whoever binds it
        shadowOf(app).setComponentNameAndServiceForBindService(service,
                Robolectric.buildService(P2PService.class, bind).create().get().onBind(bind));
        try (ResolverHost host = new ResolverHost()) {
            host.answer("/resolve/cntv/cctv5", "http://127.0.0.1:1/cntv/cctv5.m3u8");

            P2PManager.getInstance().startUp(app);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("http://127.0.0.1:1/cntv/cctv5.m3u8", SpiderAgent.crawl(app, "p2p://cntv_cctv5"));
            assertEquals("chinap2p://abc", SpiderAgent.crawl(app, "chinap2p://abc"));
            assertNull(SpiderAgent.crawl(app, "letv://abc"));
        }
    }

    /** A bind that carries P2PManager_2's "restart" extra gets the v2 protocol. */
    @Test
    public void restartExtraSelectsTheSecondProtocol() throws Exception {
        Intent bind = new Intent().setComponent(new ComponentName(app, P2PService.class)).putExtra("restart", false);
        P2PService service = Robolectric.buildService(P2PService.class, bind).create().get();
        IP2PSpider_2 spider = IP2PSpider_2$Stub.asInterface(service.onBind(bind));
        assertEquals("chinap2p://abc", spider.crawl("chinap2p://abc"));
        assertNull(spider.crawl("letv://abc"));
    }
}
