/*
 * Shows a list of Channel entries as rows in a RecyclerView, inflating item_message for each row
 * and putting the channel name into its marquee text. Clicks, long presses and focus changes on a
 * row go to two optional listeners, along with the holder, the channel and the position the row
 * was bound at. Focus also sets the row's look: a focused row scrolls its text and gets white text
 * on a highlight background, and losing focus brings back the default colours.
 */
package com.brivetor.colobo.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.widget.InnerMarqueeTextView;
import com.tv.core.service.data.model.Channel;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    private LayoutInflater inflater;
    /**
     * The constructor stores the caller's list by reference, so clearChannels and removeChannel
     * change that same list object.
     */
    private List<Channel> channels;
    private Context context;
    private OnMessageActionListener clickListener;
    private OnMessageFocusListener focusListener;

    public MessageAdapter(Context context, List<Channel> list) {
        super();
        inflater = LayoutInflater.from(context);
        channels = list;
        this.context = context;
    }

    /**
     * Empties the current list in place and asks the RecyclerView to rebind everything, which
     * leaves it showing no rows.
     */
    public void clearChannels() {
        channels.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the list by reference but does not notify the RecyclerView, so the caller must
     * request a refresh before the new rows appear.
     */
    public void setChannels(List<Channel> list) {
        channels = new ArrayList<>();
        this.channels = list;
    }

    /**
     * Reports the removal, drops the item, then marks every row from position onward as changed so
     * they rebind. The rebind matters because each row's listeners hold the position they were
     * bound with. The count passed is the new size; for example, removing index 1 from 5 items
     * gives a range starting at 1 with a count of 4.
     */
    public void removeChannel(int position){
        notifyItemRemoved(position);
        channels.remove(position);
        /*刷新被删除数据，以及其后面的数据*/
        notifyItemRangeChanged(position, getItemCount());

    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, int position) {
        final Channel channel = channels.get(position);
        // A null entry returns early, so the recycled holder keeps its previous text and
        // listeners.
        if(channel == null){
            return;
        }
        holder.contentText.setText(channel.getName());
        // The read indicator is hidden on every row.
        holder.readImage.setVisibility(View.GONE);
        // 设置item的onCLick事件

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder, channel, position);
                }
            }
        });
        // Only the unfocused text colour is set at bind time; the background changes only in the
        // focus listener below.
        holder.contentText.setTextColor(context.getResources().getColor(R.color.cate_fault));
        // 设置item的焦点变化
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener != null) {
                    // The outside listener is told before the row restyles itself.
                    focusListener.onItemFocusChange(holder, position, hasFocus);
                }
                if (hasFocus) {
                    // The marquee runs only while the row has focus.
                    holder.contentText.setMarqueeEnabled(true);
                    holder.contentText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.feed_dis_color));
                }else{
                    holder.contentText.setMarqueeEnabled(false);
                    holder.contentText.setTextColor(context.getResources().getColor(R.color.cate_fault));
                    holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.message_item_color));
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(clickListener != null){
                    clickListener.onItemLongClick(holder, channel, position);
                }
                // Returning true consumes the long press, so Android does not also fire the click
                // when the key or touch is released.
                return true;
            }
        });
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_message, parent, false);
        MessageViewHolder holder = new MessageViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public void setOnMessageActionListener(OnMessageActionListener listener) {
        this.clickListener = listener;
    }

    public void setOnMessageFocusListener(OnMessageFocusListener listener) {
        this.focusListener = listener;
    }


    public interface OnMessageActionListener {
        void onItemClick(RecyclerView.ViewHolder holder, Channel channel, int position);
        void onItemLongClick(RecyclerView.ViewHolder holder, Channel channel, int position);
    }

    public interface OnMessageFocusListener {
        void onItemFocusChange(RecyclerView.ViewHolder holder, int position, boolean hasFocus);
    }


    /**
     * Finds the three child views once per inflated row, so binding does not search the view tree
     * again.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private InnerMarqueeTextView contentText;
        private ImageView readImage;
        private LinearLayout itemLayout;

        public MessageViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.imt_content);
            readImage = itemView.findViewById(R.id.im_read);
            itemLayout = itemView.findViewById(R.id.ll_item);
        }
    }
}
