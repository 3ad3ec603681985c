package com.tv.core.service.data.model;

import java.io.Serializable;

/**
 * The envelope every JSON reply shares: errCode 0 means success.
 */
public class BaseBean implements Serializable {
    private int errCode;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
