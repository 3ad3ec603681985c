package com.brivetor.colobo.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The play bill's advert image.
 */
public class PlayBallImageView extends AppCompatImageView {
    public PlayBallImageView(Context context) {
        super(context);
    }

    public PlayBallImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
