/*
 * Shows a list of Channel items as grid cells with an image and a name, and turns each cell's
 * click, focus and key events into calls on listeners set through the setters. Each bind attaches
 * fresh listeners to the holder, so each cell reports the position it was bound at. Key handling
 * treats the parent VerticalGridView as three columns wide. When a D-pad press would move focus
 * past the grid's outer edge, navListener gets a direction code and the key is consumed. Losing
 * focus shrinks a cell through ViewScaleUtils and a key release enlarges one again, both by 1.1.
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

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.cursor.ItemSelectionListener;
import com.brivetor.colobo.live.widget.FocusChangeListener;
import com.tv.core.service.data.model.Channel;
import com.tv.core.utils.ImageLoader;
import com.tv.core.utils.ViewScaleUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter2 extends RecyclerView.Adapter<ChannelAdapter2.ChannelViewHolder> {
    private LayoutInflater inflater;
    private List<Channel> channels;
    private Context context;
    // 是否按键
    private boolean keyPressed;

    /**
     * Keeps the given list by reference. The fragment is held so bind can pass its context to the
     * image loader.
     */
    public ChannelAdapter2(Context context, List<Channel> channelss, Fragment fragment) {
        this.inflater = LayoutInflater.from(context);
        this.channels = channelss;
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * The fresh ArrayList is replaced on the next line, so channels ends up as the caller's list
     * itself.
     */
    public void setData(List<Channel> data) {
        channels = new ArrayList<Channel>();
        channels = data;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_void, parent, false);
        ChannelViewHolder viewHolder = new ChannelViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, final int position) {
        // Each bind reloads the image, resets the name and replaces all three listeners, because a
        // recycled holder may have shown another channel before. A null entry returns early and
        // leaves the holder's views and listeners as they were.
        Channel channel = channels.get(position);
        if (channel == null) {
            return;
        }

        // Loads the channel's ad image into the cell, with the shared placeholder drawable passed
        // as the fallback image.
        ImageLoader.load(fragment.getContext(), channel.getAdImg(), holder.image, context.getResources().getDrawable(R.drawable.icon_placeholder_land_and_port));
        if (!TextUtils.isEmpty(channel.getName())) {
            holder.nameText.setText(channel.getName());
        } else {
            // An empty name must still be set, or a recycled holder would keep the previous
            // channel's text.
            holder.nameText.setText("");
        }

        // The click callback gets the holder plus the position captured at bind time, not a fresh
        // lookup.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder, view, position);
                }
            }
        });

        // Outside listeners hear the focus change first. Then the name strip is recolored: the
        // visited color while focused and item_vod_color otherwise.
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
                    holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.visited));
                } else {
                    holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.item_vod_color));
                    // Losing focus shrinks the cell by 1.1 in both axes, undoing the enlargement
                    // that a key release applies.
                    ViewScaleUtils.scaleDown(holder.itemView, (float) 1.1, (float) 1.1);
                }
            }
        });
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Read from the adapter when the key arrives, so it follows moves made after
                // binding, unlike the captured position that the other listeners use.
                int currentPos = holder.getAdapterPosition();
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // keyPressed stays true between a key's down and up events.
                    keyPressed = true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    keyPressed = false;
                    // Focus moves on a key's down event, so the up event usually reaches the newly
                    // focused cell, which is then enlarged by 1.1.
                    ViewScaleUtils.scaleUp(holder.itemView, (float) 1.1, (float) 1.1);
                }
                ViewParent viewParent = holder.itemView.getParent();
                // Only key-down events are checked, and only when a navListener is set and the
                // parent is a VerticalGridView. Returning true for an edge key stops the grid from
                // moving focus itself.
                if (navListener != null && event.getAction() == KeyEvent.ACTION_DOWN && viewParent instanceof VerticalGridView) {
                    // direction passed on: 0 = left, 1 = up, 2 = right, 3 = down
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Column 0 of a three-wide row: positions 0, 3 and 6 send direction 0
                            // on LEFT.
                            if (currentPos % 3 == 0) {
                                navListener.onItemSelected(holder.itemView, holder, 0);
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // Last column: positions 2, 5 and 8 satisfy (pos + 1) % 3 == 0 and
                            // send direction 2 on RIGHT.
                            if ((currentPos + 1) % 3 == 0) {
                                navListener.onItemSelected(holder.itemView, holder, 2);
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // The count comes from the grid's layout manager, not from channels,
                            // so it reflects what the grid currently holds.
                            int totalItemCount = ((VerticalGridView) viewParent).getLayoutManager().getItemCount();
                            // number of items in the last row
                            int pagecount = totalItemCount % 3;
                            // A full last row gives a remainder of 0, so the row size becomes 3.
                            // With three or fewer items it becomes the whole count, and a count of
                            // 0 stays 0.
                            if (pagecount <= 0) {
                                pagecount = totalItemCount > 3 ? 3 : totalItemCount;
                            }
                            // DOWN leaves the grid from the last row or from any cell with nothing
                            // three places below it. With 7 items the last row holds 1, so
                            // position 6 passes the first test, and positions 4 and 5 pass the
                            // second (7 − 4 = 3 < 4). With 9 items only 6, 7 and 8 pass.
                            if (currentPos >= (totalItemCount - pagecount) || totalItemCount - currentPos < 4) {
                                navListener.onItemSelected(holder.itemView, holder, 3);
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Positions 0 to 2 form the top row and send direction 1 on UP.
                            if (currentPos < 3) {
                                navListener.onItemSelected(holder.itemView, holder, 1);
                                return true;
                            }
                            break;
                    }
                }
                // Key-up events, non-edge presses and the case with no navListener all go back to
                // the view system for normal focus movement.
                return false;
            }
        });
    }

    /**
     * Caches the image and name views from item_void so bind does not look them up again.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView image;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.tv_image);
            nameText = itemView.findViewById(R.id.tv_video_name);
        }
    }

    /**
     * Receives edge-of-grid direction codes from the key listener. While it is null, all D-pad
     * keys move focus normally.
     */
    private ItemSelectionListener navListener;

    public void setNavListener(ItemSelectionListener listener) {
        this.navListener = listener;
    }


    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * 点击监听
     */
    public interface ChannelClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, View view, int position);
    }

    private ChannelClickListener clickListener;

    /**
     * The click listener reads this field at click time, so setting it after binding still takes
     * effect.
     */
    public void setClickListener(ChannelClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 焦点切换监听
     */
    private ChannelFocusListener focusListener;

    /**
     * Read when focus changes, so it can be set before or after binding.
     */
    public void setFocusListener(ChannelFocusListener listener) {
        this.focusListener = listener;
    }

    public interface ChannelFocusListener {
        void onItemFocus(View view, int position, boolean hasFocus);
    }

    /**
     * Its context is used for image loading in bind.
     */
    private Fragment fragment;

    /**
     * 焦点切换监听
     */
    private FocusChangeListener gridFocusListener;

}
