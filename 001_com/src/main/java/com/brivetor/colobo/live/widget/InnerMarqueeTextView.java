/*
 * Single-line text view that ellipsizes at the end by default and switches to an endlessly
 * repeating marquee through setMarqueeEnabled. TextView runs its marquee only while the view
 * reports itself focused or selected. Both checks are therefore answered from flags that
 * setMarqueeEnabled sets, not from real focus or selection.
 */
package com.brivetor.colobo.live.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.tv.core.utils.TextViewUtils;

public class InnerMarqueeTextView extends AppCompatTextView {
    private boolean focused;
    private boolean selected;

    public InnerMarqueeTextView(Context context) {
        super(context);
        initView();
    }

    public InnerMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InnerMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setFreezesText(true);
        setFocusable(false);
        // A limit of -1 makes the marquee repeat without end once it starts.
        setMarqueeRepeatLimit(-1);
    }


    public void setMarqueeEnabled(boolean enable) {
        if (enable) {
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            setEllipsize(TextUtils.TruncateAt.END);
        }
        focused = enable;
        selected = enable;
        TextViewUtils.setActive(this, enable);
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }



}
