/*
 * Shows four fixed category labels with their status icon hidden, and passes clicks and focus
 * changes on with holder and position. The first bind of selectedPosition paints that row in the
 * accent colour and records its holder. colorPending then turns false, so later binds do not paint
 * again. setColorPending(true) re-arms this. setSelectedPosition moves the target and rebinds
 * every row through notifyDataSetChanged. updateColor lets callers restyle any row afterwards, and
 * also makes that row the focusedHolder.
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
import com.brivetor.colobo.live.widget.FocusChangeListener;

import java.util.ArrayList;
import java.util.List;

public class VodListAdapter extends RecyclerView.Adapter<VodListAdapter.CategoryViewHolder> {

    private List<String> categories = new ArrayList<>();// 存储分类名称
    private LayoutInflater inflater;
    private Context context;
    /**
     * Defaults to 0, so the first category is the initial highlight target.
     */
    private int selectedPosition=0;
    private CategoryFocusListener focusChangeListener;
    private FocusChangeListener focusListener;
    private CategoryClickListener clickListener;

    /**
     * One-shot switch: true lets the next bind of selectedPosition apply the highlight, and that
     * bind sets it back to false.
     */
    private boolean colorPending = true;//颜色的到更新

    public VodListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        categories.add("最近更新");
        categories.add("放映厅");
        categories.add("全部影视");
        categories.add("我喜欢的");
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        String category = categories.get(position);
        // The status icon is hidden on every bind, so no row ever shows it.
        holder.statusIcon.setVisibility(View.GONE);
        holder.nameView.setText(category);
        // Example: after setColorPending(true) and setSelectedPosition(2), the rebind paints row 2
        // in the visited colour once. Rows bound later keep the colour their recycled view already
        // had.
        if (selectedPosition == position&&colorPending) {
            focusedHolder=holder;
            holder.nameView.setTextColor(context.getResources().getColor(R.color.visited));
            colorPending=false;
        }


        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(holder, v, position); // 回调点击事件
            }
        });

        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (focusChangeListener != null) {
                focusChangeListener.onItemFocusChange(v, position, hasFocus); // 回调焦点变化事件
            }
            if (focusListener != null) {
                focusListener.onFocusChanged(v, holder, position, hasFocus); // 回调焦点变化事件
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Unlike setColorPending, this rebinds at once, so a pending highlight is applied straight
     * away.
     */
    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
        notifyDataSetChanged();
    }

    public void setColorPending(boolean isPen){
        this.colorPending = isPen;
    }

    public void setFocusChangeListener(FocusChangeListener listener) {
        this.focusListener = listener;
    }

    public void setOnItemClickListener(CategoryClickListener listener) {
        this.clickListener = listener;
    }

    private CategoryViewHolder focusedHolder;
    /**
     * Same rule as the other adapters: white first, visited only for a selected row without focus,
     * and holders of other adapters are ignored.
     */
    public void updateColor(RecyclerView.ViewHolder holder, boolean isSelect, boolean hasFocus){
        if (holder instanceof VodListAdapter.CategoryViewHolder) {
            focusedHolder = (VodListAdapter.CategoryViewHolder) holder;
            focusedHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
            if(isSelect){
                if(hasFocus){
                    focusedHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    focusedHolder.nameView.setTextColor(context.getResources().getColor(R.color.visited));
                }
            }

        }
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView statusIcon;

        private CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.dsj_category_item_name);
            ImageView imageView = itemView.findViewById(R.id.cate_vip_image);
            statusIcon = itemView.findViewById(R.id.im_exispode);
        }
    }

    public CategoryViewHolder getFocusedHolder() {
        if (focusedHolder != null ) {
            return focusedHolder;
        }
        return null;
    }

    public interface CategoryFocusListener {
        void onItemFocusChange(View view, int position, boolean hasFocus);
    }

    public interface CategoryClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, View view, int position);
    }
}
