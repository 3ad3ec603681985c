package com.brivetor.colobo.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivetor.colobo.live.events.UserInfoRetryEvent;
import com.tv.core.utils.EventBus;

/**
 * Fires when the VIP membership expires (UserRepository schedules it): the live screen then loads
 * the user info again, so the new user type takes effect.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getInstance().post(new UserInfoRetryEvent());
    }
}
