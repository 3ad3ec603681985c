package com.brivetor.colobo.live.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short message to the user. Callers on any thread may use it: the toast is shown on the
 * main thread.
 */
public class ToastView {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ToastView(Context context) {
        this.context = context;
    }

    public void show(final String message) {
        handler.post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }
}
