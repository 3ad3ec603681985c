/*
 * Lists stream choices, labels each by its position and optional quality, and marks the one at
 * selectedPosition with a check icon. Rows pass clicks and focus changes to listeners set through
 * the setters. The selected row's look depends on focus. Unfocused, it shows gou_ted and
 * visited-colored text; focused, it switches to gou_normal with white text. Other rows use white
 * text with the icon hidden.
 */
package com.brivetor.colobo.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cntvlive.player.R;
import com.ralredor.tvcore.stream.model.StreamResponse;
import com.brivetor.colobo.live.widget.FocusChangeListener;
import com.tv.core.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class StreamAdapter extends RecyclerView.Adapter<StreamAdapter.StreamViewHolder> {
    private LayoutInflater inflater;
    /**
     * The empty list is replaced in the constructor; getItemCount treats a null list as empty.
     */
    private List<StreamResponse.Stream> streams = new ArrayList<>();
    /**
     * Index of the current stream. Both bind and the focus listener compare against it.
     */
    private int selectedPosition = 0;

    public StreamAdapter(Context context, List<StreamResponse.Stream> streams, int selectedPosition) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.streams = streams;
        this.selectedPosition = selectedPosition;
    }


    @Override
    public void onBindViewHolder(final StreamViewHolder holder, final int position) {
        // Labels are 1-based. Position 0 with quality HD reads as the yuan string followed by
        // 1(HD); without a quality it reads as the string followed by 1.
        String str = context.getResources().getString(R.string.yuan);
        StreamResponse.Stream streamurl = streams.get(position);
        if (TextUtils.isEmpty(streamurl.getQuality())) {
            holder.text.setText(str + (position + 1));
        } else {
            holder.text.setText(str + (position + 1) + "(" + streamurl.getQuality() + ")");
        }

        // Every bind sets visibility, icon and color explicitly, so a recycled holder drops a
        // check mark left from an earlier selection.
        if (selectedPosition == position) {
            Logger.d("lw", "选中：" + position);
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.checkIcon.setImageResource(R.drawable.gou_ted);
            holder.text.setTextColor(context.getResources().getColor(R.color.visited));
        } else {
            Logger.d("lw", "啥都没有选中：" + position);
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.text.setTextColor(context.getResources().getColor(R.color.white));
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(view, position);
                }
            }
        });

        // The focus listener reads selectedPosition when the event fires, so a value set later
        // through setSelectedPosition applies here even before the row is rebound.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener != null) {
                    focusListener.onItemFocus(v, position, hasFocus);
                }

                if (gridFocusListener != null) {
                    gridFocusListener.onFocusChanged(v, holder, position, hasFocus);
                }

                if (hasFocus) {
                    holder.text.setTextColor(context.getResources().getColor(R.color.white));
                    if (selectedPosition == position) {
                        holder.checkIcon.setImageResource(R.drawable.gou_normal);
                    }
                } else {
                    if (selectedPosition == position) {
                        holder.checkIcon.setImageResource(R.drawable.gou_ted);
                        holder.text.setTextColor(context.getResources().getColor(R.color.visited));
                    } else {
                        holder.text.setTextColor(context.getResources().getColor(R.color.white));
                    }
                }
            }
        });

    }

    /**
     * Only stores the index; the check mark in bound rows moves once those rows are bound again.
     */
    public void setSelectedPosition(int wakeUpPlayPosition) {
        this.selectedPosition = wakeUpPlayPosition;
    }

    @Override
    public StreamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_choose_stream, parent, false);
        StreamViewHolder viewHolder = new StreamViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return streams != null ? streams.size() : 0;
    }

    /**
     * 点击监听
     */
    public interface StreamClickListener {
        void onItemClick(View view, int position);
    }

    private StreamClickListener clickListener;

    public void setClickListener(StreamClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 焦点切换监听
     */
    private StreamFocusListener focusListener;

    public interface StreamFocusListener {
        void onItemFocus(View view, int position, boolean hasFocus);
    }

    /**
     * 焦点切换监听
     */
    private FocusChangeListener gridFocusListener;

    /**
     * Focus events reach this listener after focusListener, with the holder included.
     */
    public void setGridFocusListener(FocusChangeListener listener) {
        this.gridFocusListener = listener;
    }

    private Context context;

    /**
     * Holds the label and check icon views from item_choose_stream.
     */
    public class StreamViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView checkIcon;


        public StreamViewHolder(View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.text_stream_item);
            checkIcon = itemView.findViewById(R.id.cur1);
        }
    }
}
