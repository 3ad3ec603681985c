/*
 * Shows SettingsBean entries as four-wide grid tiles with an icon and a title, and forwards their
 * clicks, focus changes and D-pad edge presses to listeners set through the setters. setData swaps
 * the list and triggers a full rebind. Focus switches a tile between its normal and focus icon
 * resources and between white and back_color text. Key handling assumes four columns: a press on
 * an outer edge reports a direction code to navListener (0 left, 1 up, 2 right, 3 down).
 */
package com.brivetor.colobo.live.adapter;

import android.content.Context;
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
import com.brivetor.colobo.live.widget.FocusChangeListener;
import com.tv.core.service.data.model.SettingsBean;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder> {
    LayoutInflater inflater;
    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list.
     */
    private List<SettingsBean> settings = new ArrayList<>();
    private Context context;

    public SettingsAdapter(Context context, List<SettingsBean> settings) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.settings = settings;
    }

    /**
     * Replaces the list reference and rebinds every row; the caller's list is held as is.
     */
    public void setData(List<SettingsBean> settings) {
        this.settings = settings;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final SettingsViewHolder holder, final int position) {
        // Set on every bind so each tile can take D-pad focus and clicks.
        holder.itemView.setFocusable(true);
        holder.itemView.setClickable(true);

        // bean is captured by the listeners below, so they keep using the entry bound here. A null
        // entry skips all binding.
        final SettingsBean bean = settings.get(position);
        if (bean == null) {
            return;
        }
        final String name = bean.getName();
        holder.title.setText(name);
        // Starts with the normal icon; the focus listener switches to getFocusId while the tile is
        // focused.
        holder.icon.setImageResource(settings.get(position).getResId());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The click passes the entry's name along with the position, so the receiver
                    // can tell items apart by name.
                    clickListener.onItemClick(v, position, name);
                }

            }
        });
        // Outside listeners are told first, then the tile's icon and title color follow the focus
        // state.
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
                    holder.title.setTextColor(context.getResources().getColor(R.color.back_color));
                    holder.icon.setImageResource(bean.getFocusId());
                } else {
                    holder.icon.setImageResource(bean.getResId());
                    holder.title.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        });
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Looked up when the key arrives rather than taken from the captured position.
                int currentPos = holder.getAdapterPosition();
                ViewParent viewParent = holder.itemView.getParent();
                if (navListener != null && event.getAction() == KeyEvent.ACTION_DOWN && viewParent instanceof VerticalGridView) {
                    // direction passed on: 0 = left, 1 = up, 2 = right, 3 = down
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Positions 0, 4 and 8 form the first column. Unlike the other edges,
                            // this branch returns false after notifying navListener, so the event
                            // continues to the grid's own handling.
                            if (currentPos % 4 == 0) {
                                navListener.onItemSelected(holder.itemView, holder, 0);
                                return false;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // Positions 3, 7 and 11 satisfy (pos + 1) % 4 == 0 and send direction
                            // 2.
                            if ((currentPos + 1) % 4 == 0) {
                                navListener.onItemSelected(holder.itemView, holder, 2);
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            int totalItemCount = ((VerticalGridView) viewParent).getLayoutManager().getItemCount();
                            // number of items in the last row
                            int pagecount = totalItemCount % 4;
                            // A remainder of 0 means a full last row of 4, or all items when there
                            // are four or fewer.
                            if (pagecount <= 0) {
                                pagecount = totalItemCount > 4 ? 4 : totalItemCount;
                            }
                            // With 10 items the last row holds 2 (positions 8 and 9). The second
                            // test also catches 6 and 7, since 10 − 6 = 4 < 5 and no tile sits
                            // four places below them.
                            if (currentPos >= (totalItemCount - pagecount) || (totalItemCount - currentPos) < 5) {
                                navListener.onItemSelected(holder.itemView, holder, 3);
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Positions 0 to 3 form the top row.
                            if (currentPos < 4) {
                                navListener.onItemSelected(holder.itemView, holder, 1);
                                return true;
                            }
                            break;
                    }
                }
                // Keys that are not handled go on to normal focus search.
                return false;
            }
        });
    }

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_settings, parent, false);
        SettingsViewHolder viewHolder = new SettingsViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return settings.size();
    }

    public void setNavListener(ItemSelectionListener listener) {
        this.navListener = listener;
    }

    /**
     * While this is null, the key listener leaves every D-pad press to the grid.
     */
    private ItemSelectionListener navListener;

    /**
     * 点击监听
     */
    public interface SettingsClickListener {
        void onItemClick(View view, int position, String itemName);
    }

    private SettingsClickListener clickListener;

    /**
     * Read at click time, so it can be set after rows are bound.
     */
    public void setClickListener(SettingsClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 焦点切换监听
     */
    private SettingsFocusListener focusListener;

    public interface SettingsFocusListener {
        void onItemFocus(View view, int position, boolean hasFocus);
    }

    /**
     * 焦点切换监听
     */
    private FocusChangeListener gridFocusListener;


    /**
     * Holds the icon and title views from item_settings for reuse across binds.
     */
    public class SettingsViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;

        public SettingsViewHolder(View itemView) {
            super(itemView);
            LinearLayout ll_item = itemView.findViewById(R.id.ll_item);
            icon = itemView.findViewById(R.id.im_icon);
            title = itemView.findViewById(R.id.tv_name);
        }
    }

}
