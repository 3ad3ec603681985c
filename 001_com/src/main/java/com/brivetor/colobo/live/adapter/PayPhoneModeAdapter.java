/*
 * Lists payment options for the phone layout, each with a label and, for the first three
 * positions, an icon from a fixed drawable array. Clicks and focus changes go to the host's
 * listeners. Right and left key presses set flags that each focus change reads and then clears. No
 * setter for the list appears here, and getItemCount treats a null list as empty.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.widget.FocusChangeListener;

import java.util.List;

public class PayPhoneModeAdapter extends RecyclerView.Adapter<PayPhoneModeAdapter.PayPhoneViewHolder> {
    private List<String> modes;
    private LayoutInflater inflater;
    private PayPhoneClickListener clickListener;
    private PayPhoneFocusListener focusListener;
    private Context context;
    private FocusChangeListener focusCallback;
    private boolean movedRight = false;
    private boolean movedLeft = false;
    /**
     * Holds three entries, so only positions 0 to 2 can receive an icon.
     */
    private int[] iconIds = new int[]{R.drawable.wxopen, R.drawable.alipay, R.drawable.papal};

    public PayPhoneModeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull PayPhoneViewHolder holder, int position) {
        String mode = modes.get(position);
        // Rows from the fourth on skip this step and keep whatever icon the layout or a recycled
        // holder already had.
        if(position<3){
            holder.icon.setImageResource(iconIds[position]);
        }
        if(!TextUtils.isEmpty(mode)){
            holder.label.setText(mode);
        }
        // The label is reset to white on every bind.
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
                    focusListener.onFocusChange3(v, position, hasFocus);
                }
                if (focusCallback != null) {
                    focusCallback.onFocusChanged(v, holder, position, hasFocus);
                }
                if (hasFocus) {
                    holder.label.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    if (movedRight && !movedLeft) {
                    }else {
                        holder.label.setTextColor(context.getResources().getColor(R.color.white));
                    }
                }
                // The flags are cleared after every focus change, whether focus is gained or lost.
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
                // Never consumes a key, so D-pad navigation continues normally.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public PayPhoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_mode_phone, parent, false);
        return new PayPhoneViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Returns 0 until a list is present, so the RecyclerView shows no rows instead of
        // throwing.
        return modes == null ? 0 : modes.size();
    }



    public interface PayPhoneClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, View view, int position);
    }

    public interface PayPhoneFocusListener {
        void onFocusChange3(View view, int position, boolean hasFocus);
    }

    public class PayPhoneViewHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private ImageView icon;
        private ConstraintLayout constraintLayout;


        public PayPhoneViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_item);
            icon = itemView.findViewById(R.id.im_mode);
            constraintLayout = itemView.findViewById(R.id.cl_item);
        }
    }
}
