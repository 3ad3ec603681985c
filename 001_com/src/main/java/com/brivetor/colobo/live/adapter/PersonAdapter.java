/*
 * Binds a list of strings to rows that light up a highlight background while focused. A row with
 * text forwards its clicks and focus changes, along with its holder and position, to the
 * registered listeners. A null or empty entry gets no handlers. One shared focusedHolder field
 * records the last holder touched. Binding sets it when the position equals selectedPosition, and
 * updateColor and updateBackground overwrite it each time they get a row of this adapter.
 * getFocusedHolder therefore returns whichever of these happened last, or null if none did.
 */
package com.brivetor.colobo.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.widget.FocusChangeListener;

import java.util.ArrayList;
import java.util.List;

public class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.PersonViewHolder> {

    private List<String> items = new ArrayList<>();
    /**
     * With the default -1 no position matches, so binding never records a holder until a real
     * position is set.
     */
    private int selectedPosition = -1; // 初始聚焦的位置
    private LayoutInflater inflater;
    private Context context;
    private PersonFocusListener focusListener;
    private FocusChangeListener extraFocusListener;
    private PersonClickListener clickListener;

    public PersonAdapter(Context context, List<String> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    /**
     * Only stores the position; it takes effect the next time that row is bound.
     */
    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, final int position) {
        String data = items.get(position);
        // Null or empty entries return early. The text and the click and focus listeners left
        // from an earlier bind are cleared first.
        if(TextUtils.isEmpty(data)){
            holder.titleView.setText(data);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnFocusChangeListener(null);
            return;
        }

        holder.titleView.setText(data);

        // Keeps the holder object bound for the selected position, so callers can restyle that row
        // later through getFocusedHolder.
        if (selectedPosition == position) {
            focusedHolder=holder;
        }

        // 单击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, holder, position); // 回调点击事件
                }
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener != null) {
                    focusListener.onItemFocusChange(v, holder, position, hasFocus); // 回调焦点变化事件
                }
                if (extraFocusListener != null) {
                    extraFocusListener.onFocusChanged(v, holder, position, hasFocus); // 回调焦点变化事件
                }

                // The background follows focus alone and does not depend on selectedPosition; text
                // colour is handled separately by updateColor.
                if (hasFocus) {
                    holder.backgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.personal_left_select_bg));
                } else {
                    holder.backgroundLayout.setBackground(null);
                }
            }
        });
    }
    private PersonViewHolder focusedHolder;

    public PersonViewHolder getFocusedHolder() {
        if (focusedHolder != null ) {
            return focusedHolder;
        }
        return null;
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_person, parent, false);
        return new PersonViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // items must not be null here, because size() is called on it without a guard.
        return items.size();
    }

    public void setOnItemClickListener(PersonClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemFocusListener(PersonFocusListener listener) {
        this.focusListener = listener;
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private LinearLayout backgroundLayout;

        public PersonViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            backgroundLayout = itemView.findViewById(R.id.ll_content);
        }

    }

    /**
     * Sets white first and then overrides it for the selected row. isSelect true with hasFocus
     * false gives back_color, true with true stays white, and isSelect false stays white whatever
     * the focus. Holders of other adapters are ignored and do not change focusedHolder.
     */
    public void updateColor(RecyclerView.ViewHolder holder, boolean isSelect, boolean hasFocus){
        if (holder instanceof PersonViewHolder) {
            focusedHolder = (PersonViewHolder) holder;
            focusedHolder.titleView.setTextColor(context.getResources().getColor(R.color.white));
            if(isSelect){
                if(hasFocus){
                    focusedHolder.titleView.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    focusedHolder.titleView.setTextColor(context.getResources().getColor(R.color.back_color));
                }
            }
        }
    }

    /**
     * Lets a caller show or clear the highlight without a focus event, for example to keep the
     * chosen row marked while focus is elsewhere; it also makes this holder the focusedHolder.
     */
    public void updateBackground(RecyclerView.ViewHolder holder, boolean isSelect){
        if (holder instanceof PersonViewHolder) {
            focusedHolder = (PersonViewHolder) holder;
            if(isSelect){
                focusedHolder.backgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.personal_left_select_bg));
            }else {
                focusedHolder.backgroundLayout.setBackground(null);
            }
        }
    }

    public interface PersonFocusListener {
        void onItemFocusChange(View view,RecyclerView.ViewHolder holder,  int position, boolean hasFocus);
    }

    public interface PersonClickListener {
        void onItemClick(View view,RecyclerView.ViewHolder holder, int position);
    }
}
