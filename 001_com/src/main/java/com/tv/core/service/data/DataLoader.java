/*
 * Runs each load as a fixed sequence: the subclass builds a request, HttpEngine executes it, and
 * the subclass turns the response or the exception into a result.
 */
package com.tv.core.service.data;

import com.tv.core.service.net.HttpEngine;
import com.tv.core.utils.Logger;

import okhttp3.Request;
import okhttp3.Response;

public abstract class DataLoader<Params, Result> extends BaseTask<Params, Result> {
    @Override
    public Result start(Params... params) {

        Result result;
        Request request = buildRequest(params);
        Response response = null;
        Exception exception;
        try {
            response = HttpEngine.getInstance().execute2(request);
            exception = null;
        } catch (Exception e) {
            Logger.printException(e);
            // On failure response stays null and the exception is passed along instead, so every
            // subclass must handle a null response in onResponse.
            exception = e;
        }
        // onResponse runs on both paths and its return value is the task result without change.
        result = onResponse(response, exception);

        return result;
    }

    protected abstract Request buildRequest(Params... params);

    protected abstract Result onResponse(Response response, Exception exception);
}
