/*
 * Edit text that, whichever constructor is used, is made focusable and clickable with its text
 * centred vertically. These settings are applied after the superclass has read any XML attributes,
 * so they override those attributes.
 */
package com.brivetor.colobo.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class MyEditText extends EditText {
    public MyEditText(Context context) {
        super(context);
        initView();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView(){
        setFocusable(true);
        setClickable(true);
        setGravity(Gravity.CENTER_VERTICAL);

    }
}
