package com.brivetor.colobo.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivetor.colobo.live.events.UserInfoRetryEvent;
import com.tv.core.utils.EventBus;

/**
 * The VIP-expiry alarm (UserRepository.updateVipExpiry): the user info is loaded again, so the
 * user type follows the server's membership status.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getInstance().post(new UserInfoRetryEvent());
    }
}
