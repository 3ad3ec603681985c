package com.tv.core.service.data.model;

/** Reply of the sign-out request: errCode only. */
public class SignoutBean extends BaseBean {
}
