/*
 * Relays every broadcast it receives to the EventBus as a new instance of this receiver, dropping
 * the intent and its extras.
 */
package com.brivetor.colobo.live.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tv.core.utils.EventBus;

public class CouponExpireReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getInstance().post(new CouponExpireReceiver());
    }
}
