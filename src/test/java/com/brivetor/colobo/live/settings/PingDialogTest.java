package com.brivetor.colobo.live.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cntvlive.player.R;
import com.tv.core.utils.AppDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PingDialogTest {

    @Test
    public void showsTheStoredIpAndThePingLines() {
        AppDataStore.getInstance().putString("ipinfo", "127.0.0.1");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PingDialog dialog = PingDialog.newInstance();
        dialog.setPingInfo("64 bytes time=12 ms");
        dialog.show(activity.getSupportFragmentManager(), PingDialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = dialog.getDialog().findViewById(R.id.tv_ping);
        assertEquals("IP:   127.0.0.1\r\n\r\nPing信息:   64 bytes time=12 ms\r\n", text.getText().toString());
    }
}
