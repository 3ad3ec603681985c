/*
 * A surface for the cursor: takes the renderer, repaints a region and reports its screen position.
 */
package com.brivetor.colobo.live.cursor;

public interface CursorHost {
     void setCursorManager(CursorRenderer renderer);
     void invalidate(int left, int top, int right, int bottom);
     void getLocationOnScreen(int[] pos);
}
