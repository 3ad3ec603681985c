/*
 * Shows Category names as rows of a leanback VerticalGridView and marks one row as the selected
 * category. Binding sets the name and picks a badge from the category's episode flag or its match
 * with the app's active category type. It also gives the row at selectedIndex the visited colour,
 * once per setAutoFocus(true). Clicks and focus changes go to the registered listeners; D-pad up
 * on the first row calls onTopEdge, and D-pad right can be blocked for empty categories.
 * focusedHolder, set during binding or by updateHolderFocus, is what getSelectedHolder returns.
 */
package com.brivetor.colobo.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.widget.FocusChangeListener;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.Category;
import com.tv.core.utils.AppDataStore;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private OnRowFocusListener rowFocusListener;
    private FocusChangeListener itemFocusListener;
    private OnCategoryClickListener itemClickListener;
    private LayoutInflater inflater;
    /**
     * setCategories must not pass null, since getItemCount calls size() without a check.
     */
    private List<Category> categories = new ArrayList<>();
    private Context context;
    /**
     * Row that gets the visited colour on bind; it is only read while autoFocus is true.
     */
    private int selectedIndex = 0;
    private int firstItemFlag = 0;
    /**
     * One-shot flag: the first bind of selectedIndex clears it, so later rebinds of that row stay
     * white until setAutoFocus(true) is called again.
     */
    private boolean autoFocus = true;
    /**
     * Rows whose position is below this count count as the top edge; with 1, that is only row 0.
     */
    private int topRowCount = 1;
    /**
     * Holds the last holder marked by an auto-focus bind or by updateHolderFocus.
     */
    private CategoryViewHolder focusedHolder;

    public interface OnCategoryClickListener {
        void onCategoryClick(RecyclerView.ViewHolder holder, View view, int position);

        void onTopEdge();
    }

    public interface OnRowFocusListener {
        void onRowFocus(View row, int pos, boolean hasItemFocused);
    }

    public CategoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Returns focusedHolder, which is null until a bind or updateHolderFocus has set it.
     */
    public CategoryViewHolder getSelectedHolder() {
        if (focusedHolder != null) {
            return focusedHolder;
        }
        return null;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
        Category category = categories.get(position);
        if (category != null) {
            holder.nameText.setText(category.getName());
            // The vip badge appears only on row 0 and only when firstItemFlag is non-zero; every
            // other case hides it, so recycled rows lose it.
            if ((position == 0) && (firstItemFlag != 0)) {
                holder.vipImage.setVisibility(View.VISIBLE);
            } else {
                holder.vipImage.setVisibility(View.GONE);
            }
            // The episode flag wins over the active-category test; the plus icon is shown only
            // when the category type is non-empty and equals AppManager's non-empty active
            // category.
            if (category.isExisode()){
                holder.exispodeImage.setVisibility(View.VISIBLE);
                holder.exispodeImage.setImageResource(R.drawable.exispode);
            }else if(!TextUtils.isEmpty(category.getType()) && (!TextUtils.isEmpty(AppManager.getInstance().getActiveCategory()) && category.getType().equals(AppManager.getInstance().getActiveCategory())) ){
                holder.exispodeImage.setVisibility(View.VISIBLE);
                holder.exispodeImage.setImageResource(R.drawable.icon_plus);
            }else{
                holder.exispodeImage.setVisibility(View.GONE);
            }
            // Reset to white first, so a recycled row that once had the visited colour does not
            // keep it.
            holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
            // Example: selectedIndex 2 with autoFocus true colours row 2 and stores its holder; a
            // later rebind of row 2 leaves it white.
            if ((selectedIndex == position)&& autoFocus) {
                focusedHolder = holder;
                holder.nameText.setTextColor(context.getResources().getColor(R.color.visited));
                autoFocus = false;
            }
        }

        holder.itemView.setOnKeyListener((view, i, keyEvent) -> {
            // blocks moving right into a category without channels for user type 3
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                // Row 0 is exempt; other rows consume the key when the category has null or no
                // channels and the stored KEY_USER value is 3.
                if (position != 0) {
                    if (category != null && (category.getChannels() == null || category.getChannels().size() == 0) && AppDataStore.getInstance().getInt("KEY_USER") == 3) {
                        return true;
                    }
                }
            }
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                ViewParent parent = holder.itemView.getParent();
                int index = holder.getAdapterPosition();
                if (parent instanceof VerticalGridView) {
                    VerticalGridView gridView = (VerticalGridView) holder.itemView.getParent();
                    // The edge test uses the bound position but the move uses the current adapter
                    // position; the key is consumed even if no click listener is set.
                    if (position < topRowCount) {
                        if (itemClickListener != null) {
                            itemClickListener.onTopEdge();
                        }
                        return true;
                    } else {
                        gridView.setSelectedPositionSmooth(index - 1);
                        return true;
                    }
                }
            }
            return false;
        });

        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onCategoryClick(holder, view, position);
            }
        });
        holder.itemView.setOnFocusChangeListener((view, b) -> {
            if (rowFocusListener != null) {
                rowFocusListener.onRowFocus(view, position, b);
            }
            if (itemFocusListener != null) {
                itemFocusListener.onFocusChanged(view, holder, position, b);
            }
        });
    }

    public void setAutoFocus(boolean autoFocus){
        this.autoFocus = autoFocus;
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Holds the name text and the two badge images; its private constructor is called from
     * onCreateViewHolder in the enclosing adapter.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView vipImage;
        private ImageView exispodeImage;

        private CategoryViewHolder(View view) {
            super(view);
            nameText = itemView.findViewById(R.id.dsj_category_item_name);
            vipImage = itemView.findViewById(R.id.cate_vip_image);
            exispodeImage = itemView.findViewById(R.id.im_exispode);
        }
    }

    public void setItemFocusListener(FocusChangeListener itemFocusListener) {
        this.itemFocusListener = itemFocusListener;
    }

    public void setItemClickListener(OnCategoryClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Stores any CategoryViewHolder as focusedHolder and resets its text to white; the text turns
     * visited only when hasFocus is true and enableHolderFocus is false. Other holder types are
     * ignored, and focusedHolder keeps its old value.
     */
    public void updateHolderFocus(RecyclerView.ViewHolder holder, boolean hasFocus, boolean enableHolderFocus) {
        if (holder instanceof CategoryAdapter.CategoryViewHolder) {
            focusedHolder = (CategoryViewHolder) holder;
            focusedHolder.nameText.setTextColor(context.getResources().getColor(R.color.white));
            if (hasFocus) {
                if (enableHolderFocus)
                    focusedHolder.nameText.setTextColor(context.getResources().getColor(R.color.white));
                else
                    focusedHolder.nameText.setTextColor(context.getResources().getColor(R.color.visited));
            }
        }
    }
}
