package com.brivetor.colobo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.cntvlive.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BulyUpdateActivityTest {

    @Test
    public void showsTheOfferedVersionAndStartsTheSdkDownloadOnUpgrade() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BulyUpdateActivity.class)
                .putExtra("name", "2.0.0").putExtra("des", "修复问题");
        BulyUpdateActivity activity = Robolectric.buildActivity(BulyUpdateActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.discover_new_version) + "2.0.0",
                ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("修复问题", ((TextView) activity.findViewById(R.id.tv_update_tip)).getText().toString());

        activity.findViewById(R.id.upgrade_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
