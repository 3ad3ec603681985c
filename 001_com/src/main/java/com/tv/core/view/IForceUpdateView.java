package com.tv.core.view;

import android.content.Context;

/** The forced update prompt: like the ordinary one, with "update now" as its only way on. */
public abstract class IForceUpdateView extends IUpdateView {

    public IForceUpdateView(Context context) {
        super(context);
    }
}
