package com.tv.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tv.core.service.data.model.ApkConfigBean;

/** The exit panel: an advertisement chosen by user type, "more" and cancel. */
public abstract class IExitView extends FrameLayout {

    public interface OnExitListener {
        void onCancelClick();

        void onMoreClick();

        void onAdvertiseClick();
    }

    public IExitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void setData(ApkConfigBean.DataBean.PopupBean data);

    public abstract void setOnExitListener(OnExitListener listener);
}
