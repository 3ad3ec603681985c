package com.brivetor.colobo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivetor.colobo.live.events.UserInfoRetryEvent;
import com.brivetor.colobo.live.vod.SubscribeEvent;
import com.tv.core.main.AppManager;
import com.tv.core.utils.EventBus;
import com.tv.core.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class BackgroundReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootOpensTheLauncherOnlyWhenAutoBootIsOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        AppManager.getInstance().setAutoBoot(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.brivetor.colobo.live.LaunchActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipExpiryAndSubscribeAlarmsFireAtTheirTimes() throws Exception {
        List<Object> events = new ArrayList<>();
        Subscription vip = EventBus.getInstance().toObservable(UserInfoRetryEvent.class).subscribe(events::add);
        Subscription film = EventBus.getInstance().toObservable(SubscribeEvent.class).subscribe(events::add);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long expiry = System.currentTimeMillis() + 3600000;
        TimeUtils.setAlarm(app, AlarmReceiver.class, expiry);
        TimeUtils.setAlarm(app, AlarmSubscribeReceiver.class, expiry + 60000);
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();
        vip.unsubscribe();
        film.unsubscribe();
        assertEquals(expiry, alarms.getScheduledAlarms().get(0).getTriggerAtMs());
        assertEquals(2, events.size());
        assertTrue(events.get(0) instanceof UserInfoRetryEvent);
        assertTrue(events.get(1) instanceof SubscribeEvent);
    }
}
