package com.brivetor.colobo.live.widget;

import android.graphics.Canvas;

/**
 * Paints the backgrounds of a BaseFramlayout's menu parts, beneath the cursor and the children.
 */
public interface CursorChildBackground {
    void drawBackground(Canvas canvas);
}
