/*
 * Binds a list of ActiveBean.DataBean entries to one-column cards in a leanback VerticalGridView
 * and loads each card's background image. Clicks are passed with their item to
 * OnItemClickListener. Focus gain shows the focus background and the tv_see label; focus loss
 * hides both and scales the card down, and the key listener scales it back up on key release. When
 * an ItemSelectionListener is set, the adapter moves the selection on D-pad up and down itself,
 * and reports leaving the first or last card to that listener with codes 1 and 3.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.cursor.ItemSelectionListener;
import com.tv.core.service.data.model.ActiveBean;
import com.tv.core.utils.ImageLoader;
import com.tv.core.utils.ViewScaleUtils;

import java.util.ArrayList;
import java.util.List;

public class ActiveAdapter extends RecyclerView.Adapter<ActiveAdapter.ActiveViewHolder> {

    private OnItemClickListener itemClickListener;
    private LayoutInflater inflater;
    /**
     * Starts empty, so getItemCount is 0 before setItems; setItems may later store null, which
     * getItemCount and the click guard both allow.
     */
    private List<ActiveBean.DataBean> items = new ArrayList<>();
    private Context context;
    private ItemSelectionListener selectionListener;
    private OnItemFocusListener itemFocusListener;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, ActiveBean.DataBean item, int position);
    }
    public interface OnItemFocusListener {
        void onItemFocus(RecyclerView.ViewHolder holder, int position,boolean hasFocus);
    }
    public class ActiveViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout contentLayout;
        private ImageView bgImage;
        private TextView tvSee;

        public ActiveViewHolder(View itemView) {
            super(itemView);
            tvSee = itemView.findViewById(R.id.tv_see);
            bgImage = itemView.findViewById(R.id.im_bg);
            contentLayout = itemView.findViewById(R.id.rl_content);
        }

    }

    public ActiveAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object itself rather than a copy, then asks for a full rebind of
     * every row.
     */
    public void setItems(List<ActiveBean.DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    @Override
    public ActiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_active, parent, false);
        return new ActiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ActiveViewHolder holder, final int position) {
        // A null entry leaves the holder unbound, so a recycled view keeps the image and listeners
        // from its earlier item.
        ActiveBean.DataBean item = items.get(position);
        if(item == null){
            return;
        }
        // With an empty URL the image view is left as it was; otherwise ImageLoader shows
        // item_active_default as the placeholder.
        if(!TextUtils.isEmpty(item.getBg_url())){
            ImageLoader.load(context, item.getBg_url(), R.drawable.item_active_default, holder.bgImage);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time, so the size check stops an
                // out-of-range get if the list has shrunk since then.
                if (itemClickListener != null && items != null && items.size() > position) {
                    itemClickListener.onItemClick(holder, items.get(position), position);
                }
            }
        });

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(itemFocusListener != null){
                    itemFocusListener.onItemFocus(holder, position, hasFocus);
                }
                // Focus gain only restores the highlight; the matching 1.05 scale-up happens on
                // key release in the key listener below, not here.
                if(hasFocus){
                    holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.item_active_focus));
                    holder.tvSee.setVisibility(View.VISIBLE);
                }else{
                    holder.contentLayout.setBackground(null);
                    holder.tvSee.setVisibility(View.GONE);
                    ViewScaleUtils.scaleDown(holder.itemView, 1.05f, 1.05f);
                }
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent event) {
                // With one column every step moves by a single item, and the edge tests below
                // reduce to the first and the last item.
                int columnsCount = 1;
                int index = holder.getAdapterPosition();

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                }else{
                    // Any key release, not only a D-pad key, scales the card up by 1.05, undoing
                    // the scale-down done on focus loss.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        ViewScaleUtils.scaleUp(holder.itemView, 1.05f, 1.05f);
                    }
                }

                ViewParent parent = holder.itemView.getParent();
                // Without a selection listener, for key releases, or when the parent is not a
                // VerticalGridView, the method returns false and the system moves focus itself.
                if(selectionListener != null){
                    if (event.getAction() == KeyEvent.ACTION_DOWN && parent instanceof VerticalGridView) {
                        VerticalGridView gridView = (VerticalGridView) parent;
                        int itemCount = gridView.getLayoutManager().getItemCount();
                        if (i == KeyEvent.KEYCODE_DPAD_UP) {
                            // Only index 0 passes this test; the holder is reported with code 1
                            // and the key is consumed, so focus does not move.
                            if (index < columnsCount) {
                                // top edge reached: hand focus over (1)
                                selectionListener.onItemSelected(holder.itemView, holder, 1);
                                return true;
                            }else{
                                // Moves the selection one row up, using the current adapter
                                // position rather than the bound one, and consumes the key so the
                                // default focus search does not act as well.
                                gridView.setSelectedPositionSmooth(index - columnsCount);
                                return true;
                            }

                        } else if (i == KeyEvent.KEYCODE_DPAD_DOWN) {

                            // x % 1 is always 0, so rowsCount then becomes 1 when there are
                            // several items, or itemCount when there is one.
                            int rowsCount = (itemCount % columnsCount);

                            if (rowsCount <= 0) {
                                if (itemCount > columnsCount) {
                                    rowsCount = columnsCount;
                                } else {
                                    rowsCount = itemCount;
                                }
                            }

                            // Example: itemCount 5 gives rowsCount 1, so only index 4 reports code
                            // 3; with itemCount 1, index 0 does.
                            if (index >= (itemCount - rowsCount)) {
                                // bottom edge reached: hand focus over (3)
                                selectionListener.onItemSelected(holder.itemView, holder, 3);
                                return true;
                            } else {
                                gridView.setSelectedPositionSmooth(index + columnsCount);
                                return true;
                            }
                        }else if (i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            // Right is swallowed so focus cannot leave the list sideways; left is
                            // not handled and falls through to false.
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    public void setSelectionListener(ItemSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

}
