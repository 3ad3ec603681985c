/*
 * Drives a vertical settings list: it binds the adapter, remembers the focused row, moves a cursor
 * highlight onto that row and reports selections through SelectionListener. bindList must run
 * before setupAdapter, which uses the grid it finds. The adapter calls onFocusChanged, which
 * updates selectedPosition and lastPosition. The key interceptor in bindList reads
 * selectedPosition to stop down movement at the last row and to hand focus out on left.
 */
package com.brivetor.colobo.live.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.adapter.SetParentAdapter;
import com.brivetor.colobo.live.cursor.CursorController;
import com.brivetor.colobo.live.widget.BaseFramlayout;
import com.brivetor.colobo.live.widget.BasePanel;
import com.brivetor.colobo.live.widget.CursorChildBackground;
import com.brivetor.colobo.live.widget.FocusChangeListener;
import com.brivetor.colobo.live.widget.KeyboardHelper;
import com.tv.core.main.AppManager;

/**
 * Panel showing the settings list.
 */
public class SettingsListPanel extends BasePanel implements CursorChildBackground, FocusChangeListener {

    private VerticalGridView listView;
    private int offset;
    private CursorController focusAnimator;
    private SelectionListener listener;
    private Drawable background;
    /**
     * -1 matches no row, so the first focus after each setupAdapter call is always reported, even
     * on the row focused before.
     */
    private int lastPosition = -1;
    private SetParentAdapter adapter;
    /**
     * Keeps the automatic selection in setupAdapter's posted task to a single run per panel, even
     * when setupAdapter is called again.
     */
    private boolean firstFocus = true;
    private boolean isVip = false;
    private BaseFramlayout host;
    private int selectedPosition;

    public SettingsListPanel(BaseFramlayout host) {
        super(host);
        this.host = host;
    }

    public void bindList(View view) {
        listView = (VerticalGridView) findView(view, R.id.setlist_parent);
        // Kept for drawBackground, which stretches the background over this parent in window
        // coordinates.
        parentView = (ViewGroup) view.getParent();
        // Returning true consumes the key so the grid does not move focus.
        listView.setOnKeyInterceptListener(event -> {
            // Example: with 8 rows, a selectedPosition of 7 consumes DPAD_DOWN and focus stays on
            // the last row.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                // 最后一项不再向下移动焦点
                if (adapter != null && selectedPosition == adapter.getItemCount() - 1) {
                    return true;
                }
            }
            boolean isExit = false;
            // Left leaves the list only while the remembered row is 5; there the key is consumed
            // even without a listener, and on other rows it is passed on.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN && selectedPosition == 5) {
                // 左键退出焦点
                if (listener != null) {
                    listener.onLeftExit();
                }
                isExit = true;
            }
            return isExit;
        });
    }

    @Override
    protected int getTopOffset() {
        return offset;
    }

    @Override
    protected int getBottomOffset() {
        return offset;
    }

    public void setFocusAnimator(CursorController focusAnimator) {
        this.focusAnimator = focusAnimator;
    }

    public void setListBackground(Drawable background) {
        this.background = background;
    }

    @Override
    public void drawBackground(Canvas canvas) {
        super.drawBackground(canvas);
        if (background == null) {
            return;
        }
        int[] location = new int[2];
        parentView.getLocationInWindow(location);
        background.setBounds(location[0], location[1], location[0] + parentView.getWidth(), location[1] + parentView.getHeight());
        background.draw(canvas);
    }

    public interface SelectionListener {
        /**
         * isClick is true for clicks and for the first automatic selection, false when focus
         * merely moves.
         */
        void onItemSelected(int position, boolean isClick);

        void onLeftExit();
    }

    public void setupAdapter(Context context, int width, int height) {
        lastPosition = -1;
        // The adapter is reused, so width and height only count on the first call.
        if (adapter == null) {
            adapter = new SetParentAdapter(context, width, height);
        }
        // Box users get the locked color mode and skip both the click recoloring and the first
        // automatic selection below.
        isVip = AppManager.getInstance().isBoxUser();
        adapter.setColorLocked(isVip);
        listView.setAdapter(adapter);

        adapter.setFocusChangeListener(this);
        adapter.setOnItemClickListener((viewHolder, view, integer) -> {
            if (listener != null) {
                listener.onItemSelected(integer, true);
            }
            // The focused holder is colored with both flags true, then the clicked holder with the
            // last flag false; when they are the same holder, the second call is the one that
            // stands.
            if (!isVip && adapter != null && adapter.getFocusedHolder() != null) {
                adapter.updateColor(adapter.getFocusedHolder(), true, true);
                adapter.updateColor(viewHolder, true, false);
            }
        });
        // Posted so focus is requested on a later pass of the UI thread, after setAdapter has been
        // applied.
        listView.post(() -> {
            listView.requestFocus();
            if (!isVip && firstFocus) {
                if (listener != null) {
                    listener.onItemSelected(listView.getSelectedPosition(), true);
                }
                firstFocus = false;
            }
        });
    }

    @Override
    public void onFocusChanged(View view, RecyclerView.ViewHolder holder, int position, boolean focused) {
        // A null view is ignored and selectedPosition keeps its old value.
        if (focused) {
            if (view == null) {
                return;
            }
            selectedPosition = position;
            // Only a change of row is reported, so focus returning to the same row sends nothing.
            if (listener != null && lastPosition != position) {
                listener.onItemSelected(position, false);
            }
            View child = view;
            ViewParent parent = child.getParent();
            if (parent instanceof VerticalGridView) {
                VerticalGridView parentView = (VerticalGridView) parent;
                // The child's height is passed for both size arguments; the cursor is shown and
                // moved only when KeyboardHelper.isWithin accepts the rectangle for host.
                final Rect rect = KeyboardHelper.getFocusRect(parentView, child.getHeight(), child.getHeight(), position);

                if (rect != null && KeyboardHelper.isWithin(host, parentView, rect)) {
                    focusAnimator.show();
                    focusAnimator.startCrossFade(200L);
                    focusAnimator.scheduleUpdate(null, null, rect);
                }
            }
            adapter.updateColor(holder, true, true);
            lastPosition = position;
        } else {
            // On focus loss the row keeps its selected color only if the grid still selects it;
            // setFocusAnimator must have been called by now, as focusAnimator is used here without
            // a null check.
            adapter.updateColor(holder, position == listView.getSelectedPosition(), false);
            focusAnimator.hide();
        }
    }

    public void setItemText(String time) {
        // Does nothing until the adapter and its first holder exist; only the first row's text
        // changes.
        if (adapter == null || adapter.getFirstHolder() == null) {
            return;
        }
        adapter.setItemText(adapter.getFirstHolder(), time);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }
}
