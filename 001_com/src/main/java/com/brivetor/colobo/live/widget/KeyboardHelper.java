package com.brivetor.colobo.live.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Focus helpers: the soft keyboard for a field, and the cursor rectangle of a focused list item.
 */
public class KeyboardHelper {

    public static void showSoftInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager manager =
                (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The rectangle of the item at position in the grid's own coordinates, with the given width
     * and height; null while that item has no view.
     */
    public static Rect getFocusRect(VerticalGridView grid, int width, int height, int position) {
        RecyclerView.LayoutManager manager = grid.getLayoutManager();
        View item = manager == null ? null : manager.findViewByPosition(position);
        if (item == null) {
            return null;
        }
        return new Rect(item.getLeft(), item.getTop(), item.getLeft() + width, item.getTop() + height);
    }

    /**
     * Moves rect from the list's coordinates into the host's and tells whether it then lies
     * within the host, where the cursor can be drawn.
     */
    public static boolean isWithin(BaseFramlayout host, View list, Rect rect) {
        int[] hostPos = new int[2];
        int[] listPos = new int[2];
        host.getLocationOnScreen(hostPos);
        list.getLocationOnScreen(listPos);
        rect.offset(listPos[0] - hostPos[0], listPos[1] - hostPos[1]);
        return rect.top >= 0 && rect.bottom <= host.getHeight() && rect.left >= 0 && rect.right <= host.getWidth();
    }
}
