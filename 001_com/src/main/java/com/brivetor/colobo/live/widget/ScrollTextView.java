package com.brivetor.colobo.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.brivetor.colobo.live.player.LiveView;

/**
 * The live screen's scrolling notice: the text moves from the right edge to the left until it has
 * passed the given number of times, then the live view hides the notice.
 */
public class ScrollTextView extends AppCompatTextView {
    private static final int STEP_PX = 3;
    private static final long FRAME_MS = 16;
    private LiveView liveView;
    private int remaining;
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            float textWidth = getPaint().measureText(getText().toString());
            int x = getScrollX() + STEP_PX;
            if (x > textWidth) {
                remaining--;
                if (remaining <= 0) {
                    scrollTo(0, 0);
                    if (liveView != null) {
                        liveView.hideNotice();
                    }
                    return;
                }
                x = -getWidth();
            }
            scrollTo(x, 0);
            postDelayed(this, FRAME_MS);
        }
    };

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLiveView(LiveView liveView) {
        this.liveView = liveView;
    }

    /** Starts scrolling from the right edge; the notice hides after that many passes. */
    public void setTimes(int times) {
        remaining = times;
        removeCallbacks(scrollTask);
        scrollTo(-getWidth(), 0);
        post(scrollTask);
    }
}
