package com.brivetor.colobo.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brivetor.colobo.live.cursor.CursorHost;
import com.brivetor.colobo.live.cursor.CursorRenderer;

/**
 * Paints optional child-background and cursor layers beneath the children. Both renderers are set
 * after construction and are skipped while null.
 */
public class BaseFramlayout extends FrameLayout implements CursorHost {
    private CursorRenderer cursorManager;
    private CursorChildBackground childBackground;
    public BaseFramlayout(Context context) {
        super(context);
        // A ViewGroup with no background skips draw() by default; this keeps draw() running.
        setWillNotDraw(false);
    }

    public BaseFramlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BaseFramlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Order matters: super.draw() paints the background, then comes here, where the child
        // backgrounds and the cursor go over the background and the children over both layers.
        if(childBackground!=null) childBackground.drawBackground(canvas);
        if(cursorManager!=null) cursorManager.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }


    @Override
    public void invalidate(int l, int t, int r, int b) {
        super.invalidate(l, t, r, b);
    }

    @Override
    public void invalidate(Rect dirty) {
        super.invalidate(dirty);
    }

    @Override
    public void setCursorManager(CursorRenderer cursorManager) {
        this.cursorManager = cursorManager;
    }

    public void setICursorChildViewBg(CursorChildBackground childBackground) {
        this.childBackground = childBackground;
    }
}
