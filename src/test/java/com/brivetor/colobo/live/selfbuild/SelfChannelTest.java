package com.brivetor.colobo.live.selfbuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.colobo.live.SelfChannelAddActivity;
import com.brivetor.colobo.live.SelfTvTipActivity;
import com.cntvlive.player.R;
import com.tv.core.service.data.model.Channel;
import com.tv.core.utils.AppDataStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SelfChannelTest {

    @After
    public void clearHost() {
        System.clearProperty("localserver.host");
    }

    private static String names() {
        StringBuilder sb = new StringBuilder();
        for (Channel c : AppDataStore.getInstance().getSelfChannels()) sb.append(c.getName()).append(' ');
        return sb.toString().trim();
    }

    private static void paste(String text) {
        SelfChannelAddActivity add = Robolectric.buildActivity(SelfChannelAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_diy)).setText(text);
        add.findViewById(R.id.bt_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pasted lines are kept (a malformed one refused), listed, opened for change, one deleted, then all. */
    @Test
    public void pasteListDeleteOneDeleteAll() {
        paste("News,http://h/news.m3u8\nno link here\nSport,http://h/sport.m3u8");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("News Sport", names());
        paste("News,http://h/news.m3u8");
        assertEquals("News Sport", names());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChannelManageFragment manage = ChannelManageFragment.newInstance();
        manage.show(host.getSupportFragmentManager(), "diy");
        shadowOf(Looper.getMainLooper()).idle();
        View root = manage.getView();
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) root.findViewById(R.id.fl_content)).getChildAt(1);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Channel modified = (Channel) shadowOf(host).getNextStartedActivity().getSerializableExtra("channel");
        assertEquals("News", modified.getName());

        manage.showDeleteTip(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sport", names());
        assertEquals(1, list.getAdapter().getItemCount());

        root.findViewById(R.id.bt_all_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        assertEquals("", names());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_no_message).getVisibility());
    }

    /** Text with no good line saves nothing and keeps the add screen open. */
    @Test
    public void malformedTextIsRefused() {
        SelfChannelAddActivity add = Robolectric.buildActivity(SelfChannelAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_diy)).setText("News;http://h/news.m3u8");
        add.findViewById(R.id.bt_save).performClick();
        assertFalse(add.isFinishing());
        assertEquals("", names());
    }

    /** The phone screen serves its page on the QR's address; POST /channel (sent as the page sends it) stores the list. */
    @Test
    public void phonePostsChannelsToLocalServer() throws Exception {
        System.setProperty("localserver.host", "127.0.0.1");
        ActivityController<SelfTvTipActivity> tip = Robolectric.buildActivity(SelfTvTipActivity.class).setup();
        String address = ((TextView) tip.get().findViewById(R.id.tv_address)).getText().toString();
        try {
            HttpURLConnection page = (HttpURLConnection) new URL(address).openConnection();
            assertTrue(new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("/channel"));

            HttpURLConnection post = (HttpURLConnection) new URL(address + "/channel").openConnection();
            post.setDoOutput(true);
            post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = post.getOutputStream()) {
                out.write("电影,http://h/movie.m3u8\n".getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, post.getResponseCode());
        } finally {
            tip.destroy();
        }
        List<Channel> self = AppDataStore.getInstance().getSelfChannels();
        assertEquals("电影", self.get(0).getName());
        assertEquals("http://h/movie.m3u8", self.get(0).getDefaultStreamUrl());
    }
}
