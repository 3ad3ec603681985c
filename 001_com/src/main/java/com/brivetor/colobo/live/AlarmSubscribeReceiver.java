package com.brivetor.colobo.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivetor.colobo.live.vod.SubscribeEvent;
import com.tv.core.utils.EventBus;

/**
 * Fires when a subscribed screening-room film starts (LiveActivity.setVodAlarm schedules it): the
 * live screen then shows the subscription reminder.
 */
public class AlarmSubscribeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getInstance().post(new SubscribeEvent());
    }
}
