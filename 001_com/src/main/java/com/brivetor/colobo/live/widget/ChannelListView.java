package com.brivetor.colobo.live.widget;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.colobo.live.adapter.ChannelAdapter;
import com.tv.core.service.data.model.Category;
import com.tv.core.service.data.model.Channel;
import com.tv.core.utils.AppDataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel menu's second column: the channels of the chosen category. Users who are not VIP
 * (user type other than 3) see a header row first with the purchase text (the renewal text once
 * the trial or the membership is over); clicking it asks to buy. RIGHT on a channel opens its
 * programme guide, LEFT hands focus back to the categories.
 */
public class ChannelListView extends BasePanel implements FocusChangeListener, ChannelAdapter.ChannelActionListener {
    private VerticalGridView channelList;
    private ChannelAdapter adapter;
    private Listener listener;
    private List<Channel> channels;
    private int userLevel;
    private int categoryIndex;
    private int selectedPosition;
    private int focusedPosition;
    private boolean newList;
    private Runnable focusRequest;
    private String purchaseTitle;
    private String purchaseContent;
    private String renewContent;
    private boolean personal;

    public interface Listener {
        /** Focus moved onto a channel; isSelected when it is the channel playing. */
        void onChannelSelected(Channel channel, boolean isSelected, int position);

        /** Lets the menu show its VIP prompt for the channel; true when the prompt took its place. */
        boolean onChannelFocused(Channel channel, int userLevel, int position, boolean hasFocus);

        /** LEFT on the list: -1 from the header row, else the row's position. */
        void onLeftEdge(int position);

        void onChannelClick(Channel channel);

        void onMessage(String message);

        /** A personal-centre entry was chosen. */
        void onTipSelected(String tip, boolean isLogin, boolean channelHasFocus);

        /** The purchase header row was clicked. */
        void onHeaderClick();

        /** RIGHT on a channel that may be watched. */
        void onRightKey(Channel channel);

        /** The category shown has no channels. */
        void onNoChannel();
    }

    public ChannelListView(BaseFramlayout host) {
        super(host);
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        channelList = new VerticalGridView(view.getContext());
        ((ViewGroup) view).addView(channelList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adapter = new ChannelAdapter(view.getContext());
        adapter.setFocusCallback(this);
        adapter.setActionListener(this);
        channelList.setAdapter(adapter);
        channelList.setOnKeyInterceptListener(event -> {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                clearScroll();
                if (listener != null) {
                    listener.onLeftEdge(personal || channelAt(focusedPosition) == null ? -1 : focusedPosition);
                }
                return true;
            }
            return false;
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The header row's title, its purchase text and its renewal text. */
    public void setHeaderTexts(String title, String content, String renewContent) {
        this.purchaseTitle = title;
        this.purchaseContent = content;
        this.renewContent = renewContent;
    }

    public void setCategoryIndex(int index) {
        categoryIndex = index;
    }

    /**
     * Shows the category's channels with channelIndex selected (the first when -1) and the channel
     * numbered currentNum marked as playing.
     */
    public void setCategory(Category category, int categoryIndex, int channelIndex, int currentNum, boolean requestFocus) {
        this.categoryIndex = categoryIndex;
        userLevel = AppDataStore.getInstance().getInt("KEY_USER", 0);
        adapter.setPersonalMode(personal = false);
        adapter.setMode(userLevel);
        adapter.setHeader(purchaseTitle, userLevel == 2 || userLevel == 4 ? renewContent : purchaseContent);
        adapter.setCurrentNum(currentNum);
        channels = category.getChannels();
        selectedPosition = Math.max(channelIndex, 0) + headerRows();
        newList = true;
        adapter.setSelectedPosition(selectedPosition);
        adapter.setChannels(channels);
        if ((channels == null || channels.isEmpty()) && listener != null) {
            listener.onNoChannel();
        }
        channelList.setSelectedPosition(selectedPosition);
        if (requestFocus) {
            requestFocusAt(-1);
        }
    }

    /** Lists the personal-centre entries (personal mode, no header); a click hands the entry to onTipSelected. */
    public void setTips(List<String> tips) {
        List<Channel> rows = new ArrayList<>();
        for (String tip : tips) {
            Channel row = new Channel();
            row.setName(tip);
            rows.add(row);
        }
        adapter.setPersonalMode(personal = true);
        channels = rows;
        selectedPosition = -1;
        adapter.setSelectedPosition(selectedPosition);
        adapter.setChannels(rows);
        show();
    }

    /** Moves focus onto the channel at index, or onto the selected row when -1; replaces a request not yet run. */
    public void requestFocusAt(int channelIndex) {
        channelList.removeCallbacks(focusRequest);
        focusRequest = () -> {
            if (channelIndex != -1) {
                channelList.setSelectedPosition(channelIndex + headerRows());
            }
            channelList.requestFocus();
        };
        channelList.post(focusRequest);
    }

    /** Empties the list. */
    public void reset() {
        clearScroll();
        channels = null;
        adapter.setChannels(null);
    }

    private int headerRows() {
        return userLevel == 3 || personal ? 0 : 1;
    }

    private Channel channelAt(int position) {
        int index = position - headerRows();
        return channels == null || index < 0 || index >= channels.size() ? null : channels.get(index);
    }

    @Override
    public void onFocusChanged(View view, RecyclerView.ViewHolder holder, int position, boolean hasFocus) {
        if (hasFocus) {
            // a row that takes the focus back (from the VIP button) keeps it; a move from another row
            // or onto a new list hands it on
            boolean moved = newList || position != focusedPosition;
            newList = false;
            focusedPosition = position;
            Channel channel = channelAt(position);
            adapter.setHighlighted(holder, true, true);
            if (channel != null && listener != null && !personal) {
                listener.onChannelSelected(channel, position == selectedPosition, position);
                listener.onChannelFocused(channel, userLevel, position, moved);
            }
            Rect rect = KeyboardHelper.getFocusRect(channelList, view.getWidth(), view.getHeight(), position);
            if (scroller != null && rect != null && KeyboardHelper.isWithin(host, channelList, rect)) {
                scroller.show();
                scroller.scheduleUpdate(null, null, rect);
            }
        } else {
            adapter.setHighlighted(holder, position == selectedPosition, false);
            clearScroll();
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
        if (listener == null) {
            return;
        }
        Channel channel = channelAt(position);
        if (channel == null) {
            listener.onHeaderClick();
        } else if (personal) {
            listener.onTipSelected(channel.getName(), true, true);
        } else {
            selectedPosition = position;
            adapter.setCurrentNum(channel.getNum());
            adapter.setSelectedPosition(position);
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            listener.onChannelClick(channel);
        }
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder holder, View view, int position) {
    }

    @Override
    public void onVipClick(Channel channel) {
        if (listener != null) {
            listener.onRightKey(channel);
        }
    }

    @Override
    public void onRightKey() {
    }
}
