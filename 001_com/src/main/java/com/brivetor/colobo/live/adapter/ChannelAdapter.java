/*
 * Binds a list of Channel objects to a RecyclerView as three kinds of row: a header row, channel
 * rows and personal-menu rows, chosen by personalMode and mode. Outside mode 3 and personal mode,
 * a header sits at position 0, so getItemCount, getItemViewType and getChannel all shift channel
 * indexes by one. Each bound row forwards click, long-click, focus and key events to the host's
 * ChannelActionListener, ChannelFocusListener and FocusChangeListener. D-pad presses set the
 * shared movedRight and movedLeft flags, which the next focus loss reads and then clears. setMode
 * and setPersonalMode only store their value, so rows change only after a refresh such as the one
 * setChannels triggers.
 */
package com.brivetor.colobo.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.widget.FocusChangeListener;
import com.brivetor.colobo.live.widget.InnerMarqueeTextView;
import com.brivetor.colobo.live.widget.MarqueeText;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.Channel;
import com.tv.core.utils.ImageLoaderUtil;

import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Channel> channels;
    private LayoutInflater inflater;
    /**
     * One loader instance, taken from the singleton, serves every row's logo request.
     */
    private ImageLoaderUtil imageLoader=ImageLoaderUtil.getInstance();
    private FocusChangeListener focusCallback;
    private ChannelFocusListener focusListener;
    private ChannelActionListener actionListener;
    /**
     * Mode 3 removes the header row; in the right-key handler, modes 1 and 3 also let media-type-1
     * VIP channels pass to onRightKey.
     */
    private int mode;
    /**
     * Compared with the raw adapter position, so outside mode 3 it counts the header row too.
     */
    private int selectedPosition;
    /**
     * Channel number of the playing channel; a row shows the playing indicator only when it is
     * also at selectedPosition.
     */
    private int currentNum;
    private Context context;

    private String headerTitle;
    private String headerSubtitle;

    private boolean personalMode=false;

    /**
     * Holder most recently styled by setHighlighted; getFocusedHolder returns it.
     */
    private RecyclerView.ViewHolder focusedHolder;
    /**
     * Set by D-pad key presses and read by the next focus loss to choose whether the row keeps its
     * focused colours.
     */
    private boolean movedRight = false;
    private boolean movedLeft = false;

    public ChannelAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    // Outside mode 3 and personal mode, position 0 is the header row
    private Channel getChannel(int position) {
        if (mode == 3
                || personalMode) {
            if (channels == null) return null;
            return position < channels.size() ? channels.get(position) : null;
        } else {
            if (position == 0) return null;
            if (channels == null) return null;
            // With a header and 5 channels, positions 1 to 5 map to indexes 0 to 4, and position 6
            // or higher gives null instead of throwing.
            return position <= channels.size() ? channels.get(position - 1) : null;
        }
    }

    public void setChannels(List<Channel> channels) {
        // The full refresh rebinds every row, so the remembered holder may no longer show the same
        // channel.
        focusedHolder = null;
        this.channels = channels;
        notifyDataSetChanged();
    }

    public void setPersonalMode(boolean personalMode){
        this.personalMode=personalMode;
    }

    @Override
    public int getItemViewType(int position) {
        // personalMode wins over mode: in personal mode every row is type 2, even when mode is 3.
        if(!personalMode){
            if (mode == 3) {
                return 1;
            } else {
                return position == 0 ? 0 : 1;
            }
        }else {
            return 2;
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_channel_header, parent, false);
                return new HeaderViewHolder(view);
            case 1:
                view = inflater.inflate(R.layout.item_channel, parent, false);
                return new ChannelViewHolder(view);
            case 2:
                view = inflater.inflate(R.layout.item_personal, parent, false);
                return new PersonalViewHolder(view);
            default:
                // Any other type gets a plain TextView in a HeaderViewHolder; its id lookups find
                // no matching child, so the holder's fields are null.
                return new HeaderViewHolder(new TextView(context));
        }
    }

    /**
     * Returns null before any call to setHighlighted and after each setChannels.
     */
    public RecyclerView.ViewHolder getFocusedHolder(){
        if (focusedHolder!=null){
            return focusedHolder;
        }
        return null;
    }

    public void setHeader(String tip, String des) {
        headerTitle = tip;
        headerSubtitle = des;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0: {
                HeaderViewHolder holder1 = (HeaderViewHolder) holder;
                holder1.tipText.setText(headerTitle);
                holder1.desText.setText(headerSubtitle);
                break;
            }
            case 1: {
                // For a null channel the channel row's views are not touched at all.
                Channel channel = getChannel(position);
                ChannelViewHolder holder1 = (ChannelViewHolder) holder;
                if (channel != null) {
                    String no = channel.getNum() + "";
                    holder1.numText.setText(no);
                    holder1.nameText.setText(channel.getName());
                    // Both icons are hidden first because holders are recycled; the flag checks
                    // below only show them again.
                    holder1.favIcon.setVisibility(View.INVISIBLE);
                    holder1.vipIcon.setVisibility(View.INVISIBLE);
                    holder1.proNameText.setTag(channel.getId());
                    // Media types 1 and 2 and the one row whose name is this fixed literal get a
                    // fixed logo key; all other channels load their logo by channel id.
                    if(channel.getMediaType() == 1 || channel.getMediaType() == 2 || channel.getName().equals("管理自建频道")){
                        if(channel.getName().equals("管理自建频道")){
                            imageLoader.load(holder1.proNameText,"hw_diy");
                        }else {
                            imageLoader.load(holder1.proNameText,"other");
                        }
                    } else {
                        imageLoader.load(holder1.proNameText,channel.getId());
                    }
                    
                    if (channel.isFav()) {
                        holder1.favIcon.setImageResource(R.drawable.collect_ted);
                        holder1.favIcon.setVisibility(View.VISIBLE);
                    }
                    // These checks share vipIcon and run in order, so the last true one wins: a
                    // channel that is both VIP and active shows the active icon, and isYVip beats
                    // both.
                    if (channel.isVip()) {
                        holder1.vipIcon.setVisibility(View.VISIBLE);
                        holder1.vipIcon.setImageResource(R.drawable.vip_logo);
                    }

                    if (channel.isActive()) {
                        holder1.vipIcon.setVisibility(View.VISIBLE);
                        holder1.vipIcon.setImageResource(R.drawable.icon_active);
                    }

                    if (channel.isYVip()) {
                        holder1.vipIcon.setVisibility(View.VISIBLE);
                        holder1.vipIcon.setImageResource(R.drawable.icon_year_pay);
                    }

                    // The playing indicator needs both matches: with selectedPosition 3 and
                    // currentNum 105, row 3 holding channel 105 shows the stub, but row 3 holding
                    // 106 shows its number.
                    if (position == selectedPosition){
                        if(currentNum == channel.getNum()){
                            // Resource id 0 removes the number background while the playing stub
                            // is shown.
                            holder1.numBg.setBackgroundResource(0);
                            // Making a ViewStub visible inflates its layout the first time.
                            holder1.playingStub.setVisibility(View.VISIBLE);
                            holder1.numText.setVisibility(View.GONE);
                        }else {
                            holder1.playingStub.setVisibility(View.GONE);
                            holder1.numBg.setBackgroundResource(R.drawable.selector_channel_num_bg);
                            holder1.numText.setVisibility(View.VISIBLE);
                        }
                    }else {
                        holder1.playingStub.setVisibility(View.GONE);
                        holder1.numBg.setBackgroundResource(R.drawable.selector_channel_num_bg);
                        holder1.numText.setVisibility(View.VISIBLE);
                    }
                    // The row with this fixed literal name hides its whole number area.
                    if(channel.getName().equals("管理自建频道")){
                        holder1.numBg.setVisibility(View.GONE);
                    }else {
                        holder1.numBg.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case 2:{
                Channel channel = getChannel(position);
                if(channel == null)return;
                PersonalViewHolder holder1 = (PersonalViewHolder) holder;
                holder1.title.setText(channel.getName());
                // The tip view is shown only on the row whose name equals the login_active string
                // resource.
                if (!TextUtils.isEmpty(channel.getName())&&channel.getName().equals(context.getResources().getString(R.string.login_active))){
                    holder1.tipView.setVisibility(View.VISIBLE);
                }else {
                    holder1.tipView.setVisibility(View.GONE);
                }
                break;
            }
        }

        // Listeners are set again on every bind and capture the position from that bind.
        holder.itemView.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onItemClick(holder, v, position);
            }
        });

        holder.itemView.setOnLongClickListener(v -> {
            if (actionListener != null) {
                actionListener.onItemLongClick(holder, v, position);
            }
            // Returning true marks the long press as handled, so releasing the key does not also
            // fire the click listener.
            return true;
        });

        // The external listeners run first, and then the row restyles itself by view type.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (focusListener != null) {
                focusListener.onFocusChange(v, position, hasFocus);
            }
            if (focusCallback != null) {
                focusCallback.onFocusChanged(v, holder, position, hasFocus);
            }
            if (holder.getItemViewType() == 1) {
                ChannelViewHolder holder1 = (ChannelViewHolder) holder;
                // Marquee scrolling runs only while the row holds focus.
                holder1.nameText.setMarqueeEnabled(hasFocus);
                holder1.proNameText.setMarqueeEnabled(hasFocus);
                if (hasFocus) {
                    holder1.nameText.setTextColor(context.getResources().getColor(R.color.white));
                    holder1.numText.setTextColor(context.getResources().getColor(R.color.white));
                    holder1.proNameText.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    // If the last key was right with no left after it, the row keeps its white
                    // text, so it still looks current after focus moves right; any other focus
                    // loss reverts to cate_fault.
                    if (movedRight && !movedLeft) {
                    } else {
                        holder1.nameText.setTextColor(context.getResources().getColor(R.color.cate_fault));
                        holder1.numText.setTextColor(context.getResources().getColor(R.color.cate_fault));
                        holder1.proNameText.setTextColor(context.getResources().getColor(R.color.cate_fault));
                    }
                    // Clearing both flags here means the next focus loss starts from no recorded
                    // key.
                    movedRight = false;
                    movedLeft = false;
                }
            } else if (holder.getItemViewType() == 0) {
                HeaderViewHolder holder1 = (HeaderViewHolder) holder;
                if (hasFocus) {
                    // Header rows show focus by changing the container background, not the text
                    // colour.
                    holder1.container.setBackgroundColor(context.getResources().getColor(R.color.btn_focused));
                } else {
                    holder1.container.setBackgroundColor(context.getResources().getColor(R.color.color_vip_bg));
                }
            } else if (holder.getItemViewType() == 2) {
                PersonalViewHolder holder1 = (PersonalViewHolder) holder;
                if (hasFocus) {
                    holder1.title.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    if (movedRight && !movedLeft) {
                    } else {
                        holder1.title.setTextColor(context.getResources().getColor(R.color.cate_fault));
                    }
                    movedRight = false;
                    movedLeft = false;
                }
            }
        });

        holder.itemView.setOnKeyListener((v, keyCode, event) -> {
            // Returning true from this handler consumes the key, so the default focus search does
            // not move focus right.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                movedRight = true;
                Channel c = getChannel(position);
                // Media-type-1 channels go to onRightKey in modes 1 and 3, or when they are not
                // VIP; VIP ones in other modes fall through to the checks below.
                if (c != null && c.getMediaType() == 1) {
                    if (mode == 3 || mode == 1 || !c.isVip()) {
                        if (actionListener != null) {
                            actionListener.onRightKey();
                        }
                        return true;
                    }
                }
                // Channels that are free or already paid for may move right
                if (!personalMode && c != null && c.getMediaType() == 0
                        && (!c.isVip() && !c.isActive() && !c.isYVip()
                        || c.isActive() && AppManager.getInstance().getSubscribeCount() >= 2
                        || c.isYVip() && AppManager.getInstance().isYearPay()
                        || mode == 3 && !c.isYVip() && !c.isActive())) {
                    // Because && binds tighter than ||, each alternative is tested on its own
                    // under the media-type-0 and non-personal guard; for example, an active
                    // channel qualifies only once getSubscribeCount() is at least 2, and a yearly
                    // channel only when isYearPay() is true.
                    if (actionListener != null) {
                        actionListener.onVipClick(getChannel(position));
                    }
                    return true;
                }
                // movedRight stays true only for rows whose title is one of five fixed labels
                // (four literals plus the login_active string). Those return false so focus can
                // move right; every other personal row consumes the key and has movedRight false.
                if (personalMode && holder instanceof PersonalViewHolder) {
                    PersonalViewHolder tempHolder = (PersonalViewHolder) holder;
                    movedRight = tempHolder.title.getText().toString().equals("推广码") || tempHolder.title.getText().toString().equals("账户管理") || tempHolder.title.getText().toString().equals("多设备共享") || tempHolder.title.getText().toString().equals(context.getResources().getString(R.string.login_active)) || tempHolder.title.getText().toString().equals("设置");
                    return !movedRight;
                }
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // A left press is only recorded and is not consumed, so default navigation still
                // runs.
                movedLeft = true;
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        // The header adds one row, so a null list still gives 1 row and 10 channels give 11; in
        // mode 3 or personal mode, null gives 0.
        if (mode == 3
                || personalMode) {
            return channels == null ? 0: channels.size();
        }
        return channels == null ? 1 : channels.size() + 1;
    }

    public void setFocusCallback(FocusChangeListener focusCallback) {
        this.focusCallback = focusCallback;
    }

    public void setActionListener(ChannelActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Casts without a type check, so the caller must pass a channel-row holder; null is ignored.
     * Hiding uses GONE, whereas bind hides the icon with INVISIBLE.
     */
    public void setFavVisible(RecyclerView.ViewHolder holder, boolean visible) {
        if (holder == null) return;
        ChannelViewHolder holder1 = (ChannelViewHolder) holder;
        if (visible) {
            holder1.favIcon.setImageResource(R.drawable.collect_ted);
            holder1.favIcon.setVisibility(View.VISIBLE);
        } else {
            holder1.favIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the text to white_60, then raises it to white when highlighted and focused, or to the
     * visited colour when highlighted but unfocused; header holders are ignored and do not change
     * focusedHolder.
     */
    public void setHighlighted(RecyclerView.ViewHolder holder, boolean hightlighted, boolean focused) {
        if(holder instanceof ChannelViewHolder) {
            ChannelViewHolder holder1 = (ChannelViewHolder) holder;
            focusedHolder = holder1;
            holder1.nameText.setTextColor(context.getResources().getColor(R.color.white_60));
            holder1.proNameText.setTextColor(context.getResources().getColor(R.color.white_60));
            if(hightlighted) {
                if (focused) {
                    holder1.nameText.setTextColor(context.getResources().getColor(R.color.white));
                    holder1.proNameText.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    holder1.nameText.setTextColor(context.getResources().getColor(R.color.visited));
                    holder1.proNameText.setTextColor(context.getResources().getColor(R.color.visited));
                }
            }
        } else if (holder instanceof PersonalViewHolder) {
            PersonalViewHolder holder1 = (PersonalViewHolder) holder;
            focusedHolder = holder1;
            holder1.title.setTextColor(context.getResources().getColor(R.color.white_60));
            if(hightlighted) {
                if (focused) {
                    holder1.title.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    holder1.title.setTextColor(context.getResources().getColor(R.color.visited));
                }
            }
        }
    }

    public interface ChannelFocusListener {
        void onFocusChange(View view, int position, boolean hasFocus);
    }

    /**
     * onVipClick comes from the right key on qualifying media-type-0 channels, and onRightKey from
     * media-type-1 channels.
     */
    public interface ChannelActionListener {
        void onItemClick(RecyclerView.ViewHolder holder, View view, int position);

        void onItemLongClick(RecyclerView.ViewHolder holder, View view, int position);

        void onVipClick(Channel channel);

        void onRightKey();
    }

    private class ChannelViewHolder extends RecyclerView.ViewHolder {
        private TextView numText;
        private InnerMarqueeTextView nameText;
        private ImageView favIcon;
        /**
         * Stays uninflated until a bind marks the row as playing.
         */
        private ViewStub playingStub;
        private ImageView vipIcon;
        private InnerMarqueeTextView proNameText;
        private View numBg;

        private ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            numText = itemView.findViewById(R.id.dsj_channel_num);
            nameText = itemView.findViewById(R.id.dsj_channel_name);
            favIcon = itemView.findViewById(R.id.imv_collect);
            playingStub = itemView.findViewById(R.id.playing_stub);
            numBg = itemView.findViewById(R.id.dsj_channel_num_bg);
            vipIcon = itemView.findViewById(R.id.imv_vip);
            proNameText = itemView.findViewById(R.id.dsj_pro_name);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tipText;
        private MarqueeText desText;
        private ConstraintLayout container;

        private HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            tipText = itemView.findViewById(R.id.tv_tip);
            container = itemView.findViewById(R.id.rl_item);
            desText = itemView.findViewById(R.id.tv_des);
        }
    }

    private class PersonalViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView tipView;
        private PersonalViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_item);
            tipView = itemView.findViewById(R.id.tv_message_tip);
        }
    }

}
