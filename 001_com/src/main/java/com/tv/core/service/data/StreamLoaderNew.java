/*
 * Holds only a constructor that ignores its context and has no loading behavior.
 */
package com.tv.core.service.data;

import android.content.Context;

public class StreamLoaderNew {

    public StreamLoaderNew(Context context) {
    }
}
