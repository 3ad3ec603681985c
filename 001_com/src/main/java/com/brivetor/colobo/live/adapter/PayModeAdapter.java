/*
 * Shows payment-option labels, each with an icon picked by its position from a fixed four-entry
 * drawable array, and forwards clicks and focus changes to the host. setModes only stores the list
 * without a refresh, and getItemCount reads it directly, so the list must be set before the
 * RecyclerView asks for its count. Right and left key presses set flags that the next focus change
 * reads and then clears. setHighlighted styles a holder and records it in focusedHolder.
 */
package com.brivetor.colobo.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.widget.FocusChangeListener;

import java.util.List;

public class PayModeAdapter extends RecyclerView.Adapter<PayModeAdapter.PayModeViewHolder> {
    private List<String> modes;
    private LayoutInflater inflater;
    private PayModeClickListener clickListener;
    private PayModeFocusListener focusListener;
    private Context context;
    PayModeViewHolder focusedHolder;
    private FocusChangeListener focusCallback;
    private boolean movedRight = false;
    private boolean movedLeft = false;
    /**
     * Indexed by adapter position, so the modes list can have at most four entries; row 0 gets the
     * first drawable, and so on.
     */
    private int[] iconIds = new int[]{R.drawable.wxopen, R.drawable.alipay, R.drawable.papal ,R.drawable.kefu};

    public PayModeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setModes(List<String> modes) {
        this.modes = modes;
    }

    @Override
    public void onBindViewHolder(@NonNull PayModeViewHolder holder, int position) {
        String mode = modes.get(position);
            // An empty label leaves the text the layout or a recycled holder already had, but the
            // icon is always replaced.
            if(!TextUtils.isEmpty(mode)){
                holder.label.setText(mode);
            }
           holder.icon.setImageResource(iconIds[position]);
        // Each bind resets the label to white, so colours from setHighlighted do not survive a
        // rebind.
        holder.label.setTextColor(context.getResources().getColor(R.color.white));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder, v, position);
                }
            }
        });

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener != null) {
                    focusListener.onFocusChange2(v, position, hasFocus);
                }
                if (focusCallback != null) {
                    focusCallback.onFocusChanged(v, holder, position, hasFocus);
                }
                if (hasFocus) {
                    holder.label.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    if (movedRight && !movedLeft) {
                    } else {
                        holder.label.setTextColor(context.getResources().getColor(R.color.white));
                    }
                }
                // Unlike ChannelAdapter, the flags are cleared on every focus change, whether
                // focus is gained or lost.
                movedRight = false;
                movedLeft = false;
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    movedRight = true;
                }else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    movedLeft = true;
                }
                // Keys are only recorded here and never consumed, so default D-pad navigation
                // always runs.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public PayModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_mode, parent, false);
        return new PayModeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return modes.size();
    }

    public void setFocusCallback(FocusChangeListener focusCallback) {
        this.focusCallback = focusCallback;
    }

    public void setClickListener(PayModeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Null is ignored. The visited colour is used only when highlighted is true and focused is
     * false; every other case ends with white text.
     */
    public void setHighlighted(RecyclerView.ViewHolder holder, boolean hightlighted, boolean focused) {
        if (holder == null) return;
        if(holder instanceof PayModeViewHolder) {
            focusedHolder = (PayModeViewHolder) holder;
            focusedHolder.label.setTextColor(context.getResources().getColor(R.color.white));
            if(hightlighted) {
                if (focused) {
                    focusedHolder.label.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    focusedHolder.label.setTextColor(context.getResources().getColor(R.color.visited));
                }
            }
        }
    }

    public interface PayModeClickListener {
        void onItemClick(RecyclerView.ViewHolder holder,View view,int position);
    }

    public interface PayModeFocusListener {
        void onFocusChange2(View view, int position, boolean hasFocus);
    }

    public class PayModeViewHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private ImageView icon;


        public PayModeViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_item);
            icon = itemView.findViewById(R.id.im_mode);
        }
    }
}
