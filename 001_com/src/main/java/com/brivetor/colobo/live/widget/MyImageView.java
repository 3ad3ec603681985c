package com.brivetor.colobo.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tv.core.utils.Logger;

@SuppressLint("AppCompatCustomView")
public class MyImageView extends ImageView {
    public MyImageView(Context context) {
        super(context,null);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Draws the image; a recycled bitmap is caught and logged instead of crashing.
     *
     * @param canvas the canvas to draw on
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception from drawing is swallowed, not only a recycled bitmap; that frame is then
        // drawn without the image.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            // The message is fixed and the exception itself is not logged, so every cause logs the
            // same text.
            Logger.log("catch exception", "MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
        }
    }
}
