/*
 * A draw callback the host calls with its canvas to paint the cursor.
 */
package com.brivetor.colobo.live.cursor;

import android.graphics.Canvas;

public interface CursorRenderer {

    void draw(Canvas canvas);
}
