package com.brivetor.colobo.live.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.brivetor.colobo.live.cursor.CursorController;

/**
 * A column of a menu drawn inside a BaseFramlayout host: it binds its views from rootView, moves
 * the host's cursor over its focused item and paints its background through the host (see
 * CursorChildBackground).
 */
public class BasePanel {
    protected final BaseFramlayout host;
    protected View rootView;
    protected ViewGroup parentView;
    protected CursorController scroller;
    protected Drawable background;

    public BasePanel(BaseFramlayout host) {
        this.host = host;
    }

    protected View findView(View root, int id) {
        return root.findViewById(id);
    }

    public void bindViews(View view) {
        rootView = view;
    }

    public void setScroller(CursorController scroller) {
        this.scroller = scroller;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        clearScroll();
    }

    public boolean isShowing() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /** Hides the cursor this panel moved. */
    public void clearScroll() {
        if (scroller != null) {
            scroller.hide();
        }
    }

    /** Paints the background over rootView's area of the host. */
    public void drawBackground(Canvas canvas) {
        if (background == null || rootView == null) {
            return;
        }
        int[] hostPos = new int[2];
        int[] viewPos = new int[2];
        host.getLocationInWindow(hostPos);
        rootView.getLocationInWindow(viewPos);
        int left = viewPos[0] - hostPos[0];
        int top = viewPos[1] - hostPos[1];
        background.setBounds(left, top, left + rootView.getWidth(), top + rootView.getHeight());
        background.draw(canvas);
    }

    protected int getTopOffset() {
        return 0;
    }

    protected int getBottomOffset() {
        return 0;
    }

    protected int getContentWidth() {
        return 0;
    }

    protected int getContentHeight() {
        return 0;
    }
}
