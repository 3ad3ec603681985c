package com.tv.core.service.data.model;

/** Reply of the verification-code send and password reset: errCode only. */
public class ShareBean extends BaseBean {
}
