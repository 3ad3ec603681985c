package com.tv.core.service.data.model;

/** Reply of the new-user product offer: errCode only. */
public class NewUserProductBean extends BaseBean {
}
