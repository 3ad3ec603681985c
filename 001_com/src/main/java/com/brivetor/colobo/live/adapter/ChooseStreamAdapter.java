/*
 * Shows a list of SettingItem names as selectable rows and marks the row at selectedIndex with a
 * check icon and accent text colour. onBindViewHolder fills each row and attaches a click handler
 * and a focus handler. Both pass the row position to the registered listeners, and the focus
 * handler then restyles the row. A focused row turns white with the normal check icon. When the
 * chosen row loses focus it gets the accent icon and colour back. selectedIndex is read both at
 * bind time and inside the focus handler, so a new value shows on focus changes at once but only
 * moves the check icon when rows are bound again.
 */
package com.brivetor.colobo.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.settings.SettingItem;
import com.brivetor.colobo.live.widget.FocusChangeListener;
import com.tv.core.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChooseStreamAdapter extends RecyclerView.Adapter<ChooseStreamAdapter.StreamViewHolder> {

    /**
     * The constructor replaces this with the caller's list reference, so later changes to that
     * list show here once the adapter is told to rebind.
     */
    private List<SettingItem> streams = new ArrayList<>();;
    /**
     * Position drawn as chosen; a value that matches no position, such as -1, leaves every row
     * unmarked.
     */
    private int selectedIndex = 0;
    private LayoutInflater inflater;
    private Context context;
    private StreamFocusListener focusListener;
    private FocusChangeListener extraFocusListener;
    private StreamClickListener clickListener;

    public ChooseStreamAdapter(Context context, List<SettingItem> streams,int selectedIndex) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.streams = streams;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onBindViewHolder(StreamViewHolder holder, final int position) {
        // A null entry skips setText, so the row keeps whatever text its view had from an earlier
        // bind.
        if(streams.get(position)!=null){
            SettingItem streamItem = streams.get(position);
            // The concatenation turns a null name into the literal text "null" instead of
            // throwing.
            holder.textView.setText("" +streamItem.getName());
        }
        // Both branches set the icon visibility and text colour, so a recycled view never keeps
        // the look of the row it showed before.
        if (selectedIndex == position) {
            Logger.d("lw","选中："+position);
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.checkIcon.setImageResource(R.drawable.gou_ted);
            holder.textView.setTextColor(context.getResources().getColor(R.color.visited));
        } else {
            Logger.d("lw","啥都没有选中："+position);
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.textView.setTextColor(context.getResources().getColor(R.color.white));

        }
        // 单击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, position); // 回调点击事件
                }
            }
        });
        // The listeners run before the restyle below, so any colour a listener sets on this row is
        // overwritten by the focus rules.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener != null) {
                    focusListener.onItemFocusChange(v, position, hasFocus); // 回调焦点变化事件
                }
                if (extraFocusListener != null) {
                    extraFocusListener.onFocusChanged(v, holder, position, hasFocus); // 回调焦点变化事件
                }

                // Example with selectedIndex 2: when row 2 gains focus it turns white with the
                // normal icon, and when it loses focus it gets the accent icon and visited colour
                // again. Row 3 losing focus just goes back to white.
                if (hasFocus) {
                    holder.textView.setTextColor(context.getResources().getColor(R.color.white));
                    if (selectedIndex == position) {
                        holder.checkIcon.setImageResource(R.drawable.gou_normal);
                    }
                } else {
                    if (selectedIndex == position) {
                        holder.checkIcon.setImageResource(R.drawable.gou_ted);
                        holder.textView.setTextColor(context.getResources().getColor(R.color.visited));
                    }else {
                        holder.textView.setTextColor(context.getResources().getColor(R.color.white));
                    }
                }
            }
        });
    }

    /**
     * Only stores the index; rows already bound keep their icon until rebound, while the focus
     * handlers read the new value on their next call.
     */
    public void setSelectedIndex(int pos) {
        this.selectedIndex = pos;
    }

    @Override
    public StreamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_choose_stream, parent, false);
        return new StreamViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of throwing.
        return streams !=null ? streams.size() : 0;
    }

    public void setFocusChangeListener(FocusChangeListener listener){
        this.extraFocusListener = listener;
    }

    public void setOnItemClickListener(StreamClickListener listener) {
        this.clickListener = listener;
    }

    public class StreamViewHolder extends RecyclerView.ViewHolder {
        ImageView checkIcon;
        TextView textView;

        public StreamViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_stream_item);
            checkIcon = itemView.findViewById(R.id.cur1);
        }

    }
    public interface StreamFocusListener {
        void onItemFocusChange(View view, int position, boolean hasFocus);
    }

    public interface StreamClickListener {
        void onItemClick(View view, int position);
    }
}
