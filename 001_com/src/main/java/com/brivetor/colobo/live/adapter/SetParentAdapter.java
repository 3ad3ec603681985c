/*
 * Builds a fixed four-entry settings menu with ids 0 to 3, whose first label can carry a
 * current/total source count, and binds each entry as a row. Clicks and focus changes on a row are
 * passed on with its holder and position. While colorLocked is false, binding paints row 0 through
 * updateColor. updateColor records the last holder it styled as focusedHolder. firstHolder keeps
 * the holder bound at position 0, so callers can rewrite that label with setItemText without
 * rebuilding the list.
 */
package com.brivetor.colobo.live.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.settings.SettingItem;
import com.brivetor.colobo.live.widget.FocusChangeListener;

import java.util.ArrayList;
import java.util.List;

public class SetParentAdapter extends RecyclerView.Adapter<SetParentAdapter.SetParentViewHolder> {
    private List<SettingItem> items = new ArrayList<>();
    /**
     * Private and never reassigned in this class, so row 0 is always the one painted as selected
     * at bind.
     */
    private int selectedIndex = 0;
    private LayoutInflater inflater;
    private Context context;
    private SetParentFocusListener focusListener;
    private FocusChangeListener extraFocusListener;
    private SetParentClickListener clickListener;

    /**
     * When true, binding leaves the text colour alone, so a colour set earlier through updateColor
     * is not undone by a rebind.
     */
    private boolean colorLocked;

    public SetParentAdapter(Context context, int currentIndex ,int total) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        populateItems(currentIndex, total);
    }

    /**
     * Clears and refills the list in place without notifying; rows already on screen keep their
     * old labels until the adapter is notified.
     */
    public void populateItems(int currentIndex, int total) {
        items.clear();
        for (int i = 0; i < 4; i++) {
            SettingItem streamItem = new SettingItem();
            streamItem.setId(i);
            switch (i) {
                case 0:
                    // Example: currentIndex 0 with total 3 gives the label with "(1/3)"; -1 means
                    // there is no current source and the plain label is used.
                    if (currentIndex != -1) {
                        streamItem.setName("换源(" + (currentIndex + 1) + "/" + total + ")");
                    }else {
                        streamItem.setName("换源");
                    }

                    break;
                case 1:
                    streamItem.setName("解码方式");
                    break;
                case 2:
                    streamItem.setName("画面比例");
                    break;
                case 3:
                    streamItem.setName("收藏频道");
                    break;
            }
            items.add(streamItem);
        }
    }

    @Override
    public void onBindViewHolder(SetParentViewHolder holder, final int position) {
        SettingItem streamItem = items.get(position);
        if(streamItem!=null){
            holder.titleView.setText(streamItem.getName());
        }

        // Calls updateColor as selected but unfocused, which gives the visited colour and also
        // makes this holder the focusedHolder.
        if (!colorLocked && selectedIndex == position) {
            updateColor(holder, true, false);
        }

        // Only the most recent bind of position 0 is kept, so this is the view currently showing
        // the first entry.
        if(position == 0){
            firstHolder = holder;
        }

        // 单击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder, v, position); // 回调点击事件
                }
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener != null) {
                    focusListener.onItemFocusChange(v, position, hasFocus); // 回调焦点变化事件
                }
                if (extraFocusListener != null) {
                    extraFocusListener.onFocusChanged(v, holder, position, hasFocus); // 回调焦点变化事件
                }
            }
        });
    }

    public void setColorLocked(boolean isLocked) {
        this.colorLocked = isLocked;
    }

    @Override
    public SetParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_set_parent, parent, false);
        return new SetParentViewHolder(view);
    }
    private RecyclerView.ViewHolder firstHolder;
    public RecyclerView.ViewHolder getFirstHolder(){
        if(firstHolder != null){
            return firstHolder;
        }
        return null;
    }


    @Override
    public int getItemCount() {
        // The list is created at construction and only cleared and refilled after that, so the
        // null branch never applies in the code shown here.
        return items != null ? items.size() : 0;
    }

    public void setFocusChangeListener(FocusChangeListener listener){
        this.extraFocusListener = listener;
    }

    public void setOnItemClickListener(SetParentClickListener listener) {
        this.clickListener = listener;
    }

    SetParentViewHolder focusedHolder;
    /**
     * Resets the text to white, then for a selected row uses white when focused and visited when
     * not, so an unselected row is always white. Holders of other adapters are ignored.
     */
    public void updateColor(RecyclerView.ViewHolder holder, boolean isSelect, boolean hasFocus){
        Log.d("lw","updateColor:select"+isSelect+",hasfocus:"+hasFocus);
        if (holder instanceof SetParentViewHolder) {
            focusedHolder = (SetParentViewHolder) holder;
            focusedHolder.titleView.setTextColor(context.getResources().getColor(R.color.white));
            if(isSelect){
                if(hasFocus){
                    focusedHolder.titleView.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    focusedHolder.titleView.setTextColor(context.getResources().getColor(R.color.visited));
                }
            }
        }
    }

    /**
     * Changes only the view; the SettingItem keeps its old name, so the next bind of that row
     * shows the populateItems label again.
     */
    public void setItemText(RecyclerView.ViewHolder holder, String text){
        if (holder instanceof SetParentViewHolder) {
            SetParentViewHolder holder1 = (SetParentViewHolder) holder;
            holder1.titleView.setText(text);
        }
    }

    public RecyclerView.ViewHolder getFocusedHolder() {
        if (focusedHolder != null ) {
            return focusedHolder;
        }
        return null;
    }


    public class SetParentViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public SetParentViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.dsj_category_item_name);
        }

    }

    public interface SetParentFocusListener {
        void onItemFocusChange(View view, int position, boolean hasFocus);
    }

    public interface SetParentClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, View view,  int position);
    }


}
