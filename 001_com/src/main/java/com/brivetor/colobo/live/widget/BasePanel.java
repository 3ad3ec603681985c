package com.brivetor.colobo.live.widget;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

/**
 * A part of a menu drawn inside a BaseFramlayout host: it binds its views from rootView and
 * paints its background through the host (see CursorChildBackground).
 */
public class BasePanel {
    protected final BaseFramlayout host;
    protected View rootView;
    protected ViewGroup parentView;

    public BasePanel(BaseFramlayout host) {
        this.host = host;
    }

    protected View findView(View root, int id) {
        return root.findViewById(id);
    }

    public void drawBackground(Canvas canvas) {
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
