/*
 * Extends RecyclerView for D-pad navigation. dispatchKeyEvent moves focus between children with
 * FocusFinder, and each direction is gated by a flag from setDirectionEnabled. When no next child
 * is found, it scrolls by one child's size or tells a LeftRequestListener. getChildDrawingOrder
 * draws the focused child last, and initView turns clipping off so an enlarged child is not cut.
 * centerOnPosition starts a 300 ms Scroller run, which computeScroll turns into scrollBy steps
 * each frame; every constructor calls initView, so the scroller exists before either runs.
 */
package com.brivetor.colobo.live.vip;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {

    private static final String TAG = MyRecyclerView.class.getSimpleName();
    /**
     * Chooses which scroller axis computeScroll reads. While it is false, its default,
     * computeScroll uses X, the only axis centerOnPosition animates.
     */
    private boolean verticalScroll;

    /**
     * All four start false, so until setDirectionEnabled is called every D-pad press returns false
     * from dispatchKeyEvent without moving focus.
     */
    private boolean canMoveUp = false;
    private boolean canMoveDown = false;
    private boolean canMoveLeft = false;
    private boolean canMoveRight = false;

    private boolean interceptUpKey = false;

    /**
     * Read only in dispatchKeyEvent. While it is false, its initial value, DOWN and RIGHT scroll
     * by one child when no child lies in that direction, instead of only logging.
     */
    private boolean loadMoreData = false;

    private LeftRequestListener leftRequestListener;

    private boolean getLoadMoreData() {
        return loadMoreData;
    }

    public boolean isStarScrollOffset() {
        return starScrollOffset;
    }

    public void setStarRecycleViewScrollOffSet(boolean  starScrollOffset) {
        this.starScrollOffset = starScrollOffset;
    }

    /**
     * Read only by centerOnPosition, where both values produce the same offset.
     */
    private boolean  starScrollOffset;


    public interface LeftRequestListener {
        void onLeftEdge();
    }

    public void initView(Context context) {
        // Needed for the framework to consult getChildDrawingOrder, which moves the focused child
        // to the end of the drawing order.
        setChildrenDrawingOrderEnabled(true);
        // Children are offered focus before the list itself, so key presses normally arrive with a
        // focused child; dispatchKeyEvent returns false when there is none.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Turned off so a focused child scaled past its bounds, or drawn into the padding, is not
        // cut off.
        setClipToPadding(false);
        setClipChildren(false);
        setHasFixedSize(true);
        setWillNotDraw(true);
        // Used only by centerOnPosition and computeScroll.
        scroller = new Scroller(context);
    }

    public void setLeftRequest(LeftRequestListener listener){
        this.leftRequestListener = listener;
    }

    public MyRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private Scroller scroller;
    /**
     * Last scroller position already applied. computeScroll scrolls by the gap between it and the
     * scroller's new position, then stores the new one.
     */
    private int scrollStartPos;

    /**
     * Casts to LinearLayoutManager; isFirstRowItem calls it only inside its LinearLayoutManager
     * branch.
     */
    private boolean isVerticalLayout() {
        return getLayoutManager() != null &&
                ((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL;
    }

    //竖直还是水平
    public void setRecyclerViewScrollVertical(boolean vertical) {
        verticalScroll = vertical;
    }


    public boolean isVerticalScroll() {
        return verticalScroll;
    }

    /**
     * Argument order is up, down, left, right; a false direction makes dispatchKeyEvent return
     * that key unhandled.
     */
    public void setDirectionEnabled(boolean up, boolean down, boolean left, boolean right) {
        canMoveUp = up;
        canMoveDown = down;
        canMoveLeft = left;
        canMoveRight = right;
    }

    /**
     * Does not reorder children as ViewGroup's version would; it only records the index and
     * redraws, and getChildDrawingOrder recomputes the index from the focused child while one
     * exists.
     */
    @Override
    public void bringChildToFront(View child) {
        focusedIndex = indexOfChild(child);
        postInvalidate();
    }


    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset returns false once the run started by centerOnPosition has finished,
        // which ends the per-frame loop.
        if (scroller != null && scroller.computeScrollOffset()) {
            // 判断是水平滑动还是竖直滑动
            if (isVerticalScroll()) {
                // 竖直滑动
                scrollBy(0, scrollStartPos - scroller.getCurrY());
                scrollStartPos = scroller.getCurrY();
            } else {
                // 水平滑动
                scrollBy(scrollStartPos - scroller.getCurrX(), 0);
                scrollStartPos = scroller.getCurrX();
            }
            // Requests another frame so computeScroll runs again until the scroller finishes.
            postInvalidate();
            setAnimation(null);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focusedView = getFocusedChild();
        if (focusedView == null) {
            return false;
        }
        // Size of the first attached child, used as the scroll step when no child lies in the
        // pressed direction; stays 0 if no child is attached.
        int focusViewHeight = 0;
        int focusViewWidth = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            focusViewHeight = child.getHeight();
            focusViewWidth= child.getWidth();
        }

        // Key releases always go to the default handling; only presses are navigated below.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(event);
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if(!canMoveDown){
                    return false;
                }
            Log.d(TAG, "RECYCLEVIEW KEYCODE_DPAD_DOWN" + "  isLoadMoreData===" + loadMoreData);
                // Searches only within this list, because the list is passed as the root.
                View nextBottomView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_DOWN);
                if (nextBottomView != null) {
                    nextBottomView.requestFocus();
                    return true;
                } else {
                    if (getLoadMoreData()) {
                        Log.d(TAG, "RECYCLEVIEW" + "   isLoadMoreData!!!!");
                    } else {
                        Log.d(TAG, "RECYCLEVIEW" + " else " + " isLoadMoreData!!!!");
                        // No child below: scroll by one child's height to bring more rows into
                        // view. The key is consumed either way.
                        smoothScrollBy(0, focusViewHeight);
                    }
                    return true;
                }
            case KeyEvent.KEYCODE_DPAD_UP:
                // When intercepting, UP on a first-row item is swallowed before canMoveUp is
                // checked. The row is judged from the focused child's adapter position.
                if(interceptUpKey) {
                    if (isFirstRowItem(getChildAdapterPosition(focusedView))) {
                        return true;
                    }
                }
                if(!canMoveUp){
                    return false;
                }
                View nextTopView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_UP);
                if (nextTopView != null) {
                    nextTopView.requestFocus();
                }
                // Consumed even when no child lies above, so while up is enabled focus does not
                // leave the list upward through this path.
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            {
                if (!canMoveRight) {
                    return false;
                }
                View nextRightView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_RIGHT);
                if (nextRightView != null) {
                    nextRightView.requestFocus();
                    return true;
                }
                if (getLoadMoreData()) {
                    Log.d(TAG, "RECYCLEVIEW" + "   KEYCODE_DPAD_RIGHT isLoadMoreData!!!!");
                } else {
                    Log.d(TAG, "RECYCLEVIEW" + " else " + " KEYCODE_DPAD_RIGHT isLoadMoreData!!!!");
                    // No child to the right: scroll by one child's width. The key is consumed in
                    // both branches.
                    smoothScrollBy(focusViewWidth, 0);
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(!canMoveLeft) {
                    return false;
                }
                View nextleftView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_LEFT);
                if (nextleftView != null) {
                    nextleftView.requestFocus();
                } else {
                    // At the left edge focus stays where it is and the listener, if set, is told
                    // instead; the key is still consumed.
                    if(leftRequestListener != null){
                        leftRequestListener.onLeftEdge();
                    }
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }


    private int focusedIndex;

    /**
     * Swaps the focused child with the last drawing slot so it is drawn over its neighbours.
     * Example with 5 children and the focused one at child index 2: slot 4 draws child 2, slot 2
     * draws child 4, and the other slots draw themselves. A negative index keeps the identity
     * order, and an index past the last child is clamped to the last one.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focusChild = getFocusedChild();
        if (focusChild != null) {
            // Converts the adapter position into an index among the attached children, which is
            // what the framework expects here.
            focusedIndex = getChildAdapterPosition(focusChild) - getFirstVisiblePosition();
            if (focusedIndex < 0) {
                return i;
            }
            if (i == childCount - 1) {
                if (focusedIndex > i) {
                    focusedIndex = i;
                }
                return focusedIndex;
            }
            if (i == focusedIndex) {
                return childCount - 1;
            }
        }
        return i;
    }

    /**
     * Adapter position of the first attached child, or 0 when no child is attached.
     */
    public int getFirstVisiblePosition() {
        if (getChildCount() == 0) {
            return 0;
        }
        return getChildAdapterPosition(getChildAt(0));

    }

    private boolean childDrawEnabled;

    public boolean getRecycleViewChildDraw() {
        return childDrawEnabled;
    }

    public void setRecycleViewChildDraw(boolean childDrawEnabled) {
        this.childDrawEnabled = childDrawEnabled;
    }


    /**
     * 判断 position 处的 item 是否在第一行
     */
    public boolean isFirstRowItem(int position) {
        RecyclerView.LayoutManager lm = getLayoutManager();
        // Tested before the LinearLayoutManager branch because GridLayoutManager is a subclass of
        // LinearLayoutManager.
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;//网格布局管理器
            GridLayoutManager.SpanSizeLookup spanSizeLookup = glm.getSpanSizeLookup();//获取跨距查询
            int mSpanCount = glm.getSpanCount();//获取跨距数
            int position_spanSize_sum = 0;
            // Sums the span sizes of items 0 through position; the item is in the first row while
            // the sum fits within the span count. Example with 4 spans of size 1: position 3 sums
            // to 4 and is in the first row, while position 4 sums to 5 and is not. A position of
            // -1 skips the loop and counts as first row.
            for (int i = 0; i <= position; i++) {
                // 当前 position 的 item 占用的跨距
                int spanSize = spanSizeLookup.getSpanSize(i);
                position_spanSize_sum += spanSize;
            }
            if (position_spanSize_sum <= mSpanCount) {
                return true;
            } else {
                return false;
            }
        } else if (lm instanceof LinearLayoutManager) {
            // In a vertical list only item 0 is in the first row; in a horizontal list every item
            // is.
            if (isVerticalLayout()) {
                if (position == 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }


    private int targetPosition;

    /**
     * Animates a horizontal scroll that brings the item's left edge to offset, or its right edge
     * to rightTarget, whichever edge lies outside them. It needs a LinearLayoutManager and does
     * nothing when the item has no attached view.
     */
    public void centerOnPosition(int position) {
        int screenWidth = getWidth();
        int firstVisible = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        // Clamped to 0..itemCount-1 before the attached-child index is derived from the first
        // visible position; getChildAt returns null for an index outside the attached children.
        targetPosition = Math.max(0, Math.min(((LinearLayoutManager) getLayoutManager()).getItemCount() - 1, position));
        View view = getChildAt(targetPosition - firstVisible);
        if (view == null) {
            return;
        }
        int left = view.getLeft();
        int right = view.getRight();
        int itemWidth = view.getWidth();
        int offset = 0;

        // Both branches compute the same value, so starScrollOffset does not change the result.
        if(isStarScrollOffset()){
            offset = screenWidth / 2   - itemWidth/2 ;
        }else {
            offset = screenWidth / 2 - itemWidth / 2;
        }
        // Example: a width of 1920 and an item of 400 give offset 760 and rightTarget 1160. A left
        // edge of 1000 scrolls by -240, a right edge of 900 scrolls by +260, and an item already
        // between them does not move.
        int rightTarget = screenWidth / 2 + itemWidth / 2;
        if (left > offset) {
            // Set before startScroll so the first computeScroll step measures from this edge.
            scrollStartPos = left;
            scroller.startScroll(left, 0, offset - left, 0, 300);
            postInvalidate();

        } else if (right < rightTarget) {
            scrollStartPos = right;
            scroller.startScroll(right, 0, rightTarget - right, 0, 300);
            postInvalidate();

        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        View focusChild = getFocusedChild();
        // Overwritten by getChildDrawingOrder while a child has focus.
        focusedIndex = getChildAdapterPosition(focusChild);
        super.onDraw(canvas);
    }

    @Override
    protected void setChildrenDrawingOrderEnabled(boolean enabled) {
        super.setChildrenDrawingOrderEnabled(enabled);
    }

    public void setInterceptUpKey(boolean interceptUp) {
        this.interceptUpKey = interceptUp;
    }
}
