package com.tv.core.service.data.model;

/** Reply of the password change or user detail update: errCode only. */
public class ModifyBean extends BaseBean {
}
