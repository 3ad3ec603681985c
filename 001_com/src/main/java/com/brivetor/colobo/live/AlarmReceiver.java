package com.brivetor.colobo.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivetor.colobo.live.callback.UserRepository;

import reactive.subscriptions.DisposableBag;

/**
 * The VIP-expiry alarm (UserRepository.updateVipExpiry): at the stored expiry the user info is
 * loaded again, so the user type follows the server's membership status.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        UserRepository.fetchUserInfo(new DisposableBag(), null);
    }
}
