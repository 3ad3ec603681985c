/*
 * Text view that always reports itself focused, so a marquee ellipsize set on it keeps scrolling
 * even when focus is elsewhere.
 */
package com.brivetor.colobo.live.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeText extends AppCompatTextView{

    public MarqueeText(Context context) {
        super(context);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyleAttr) {

              super(context, attrs, defStyleAttr);
          }

    /**
     * Only delegates to super, so real focus events are still handled normally; the forced answer
     * lives in isFocused alone.
     */
    @Override
    protected void onFocusChanged(boolean focused,int direction,Rect previouslyFocusedRect){
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

          /*
           * isFocused方法设置true 跑马灯一直处于开启状态，且不会停止
           */
          @Override
          public boolean isFocused(){
                return true;
           }
}
