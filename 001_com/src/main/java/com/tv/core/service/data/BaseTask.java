/*
 * Defines one abstract start call that takes variadic parameters and returns a result.
 */
package com.tv.core.service.data;

public abstract class BaseTask<Params, Result> {
    public abstract Result start(Params... params);
}
