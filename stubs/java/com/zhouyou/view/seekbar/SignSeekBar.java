package com.zhouyou.view.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the SignSeekBar library view (not served by a registry): a horizontal progress bar
 * with the members the app calls, and a listener that formats a bar value as a label.
 */
public class SignSeekBar extends ProgressBar {

    /** Turns a bar value into the text shown for it. */
    public interface OnValueFormatListener {
        String format(float value);
    }

    private OnValueFormatListener valueFormatListener;

    public SignSeekBar(Context context) {
        this(context, null);
    }

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(1000);
    }

    public void setProgress(float progress) {
        setProgress((int) progress);
    }

    public void setValueFormatListener(OnValueFormatListener listener) {
        valueFormatListener = listener;
    }

}
