package com.brivetor.colobo.live.widget;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.belviza.spider.SpiderAgent;
import com.brivetor.colobo.live.adapter.ProgramAdapter;
import com.tv.core.service.data.model.Channel;
import com.tv.core.service.data.model.HkEpgBean;
import com.tv.core.utils.JsonParser;
import com.tv.core.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel menu's third column: the programme guide of one channel, fetched through the
 * playback plug-in's EPG resolver. LEFT hands focus back to the channel list.
 */
public class ProgramGuide extends BasePanel implements FocusChangeListener {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VerticalGridView programList;
    private ProgramAdapter adapter;
    private Listener listener;
    private int requestSeq;

    /** One row of the guide: its time and the programme's name. */
    public static class ProgramItem {
        public String date;
        public String name;
    }

    public interface Listener {
        void onLeftEdge();
    }

    public ProgramGuide(BaseFramlayout host) {
        super(host);
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        programList = new VerticalGridView(view.getContext());
        ((ViewGroup) view).addView(programList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adapter = new ProgramAdapter(view.getContext());
        adapter.setFocusCallback(this);
        programList.setAdapter(adapter);
        programList.setOnKeyInterceptListener(event -> {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                hide();
                if (listener != null) {
                    listener.onLeftEdge();
                }
                return true;
            }
            return false;
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the column and loads the channel's guide; focus moves onto its first row. */
    public void showChannel(final Channel channel) {
        adapter.setPrograms(new ArrayList<>());
        final int seq = ++requestSeq;
        new Thread(() -> {
            final List<ProgramItem> items = new ArrayList<>();
            String json = SpiderAgent.getEpgAll(channel.getId(), channel.getName(), true);
            HkEpgBean guide = null;
            try {
                guide = TextUtils.isEmpty(json) ? null : JsonParser.getInstance().fromJson(json, HkEpgBean.class);
            } catch (RuntimeException e) {
                Logger.log("ProgramGuide", "no guide: " + e.getMessage());
            }
            if (guide != null && guide.getEpg() != null) {
                for (HkEpgBean.EpgBean epg : guide.getEpg()) {
                    ProgramItem item = new ProgramItem();
                    item.date = epg.getTime();
                    item.name = epg.getContent() == null ? "" : epg.getContent();
                    items.add(item);
                }
            }
            mainHandler.post(() -> {
                if (seq != requestSeq) {
                    return;
                }
                adapter.setPrograms(items);
                if (!items.isEmpty()) {
                    programList.post(() -> {
                        programList.setSelectedPosition(0);
                        programList.requestFocus();
                    });
                }
            });
        }).start();
    }

    @Override
    public void onFocusChanged(View view, RecyclerView.ViewHolder holder, int position, boolean hasFocus) {
        if (hasFocus) {
            Rect rect = KeyboardHelper.getFocusRect(programList, view.getWidth(), view.getHeight(), position);
            if (scroller != null && rect != null && KeyboardHelper.isWithin(host, programList, rect)) {
                scroller.show();
                scroller.scheduleUpdate(null, null, rect);
            }
        } else {
            clearScroll();
        }
    }
}
