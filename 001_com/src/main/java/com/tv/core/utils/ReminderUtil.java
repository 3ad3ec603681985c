package com.tv.core.utils;

import com.brivetor.colobo.live.vod.SubscribeEvent;

/** Reminders about screening-room subscriptions, shown by the live screen. */
public class ReminderUtil {
    /** Asks the live screen to show the subscription reminder tip. */
    public static void showSubscribeTip() {
        EventBus.getInstance().post(new SubscribeEvent());
    }
}
