/*
 * Reports a request outcome: success, or an integer error code.
 */
package com.brivetor.colobo.live.callback;

/**
 * result callback
 */
public interface ResultCallback {

    void onSuccess();

    void onError(int errorCode);
}
