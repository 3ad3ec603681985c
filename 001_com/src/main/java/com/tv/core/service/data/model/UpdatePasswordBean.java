/*
 * Declares a BaseBean subclass that adds no fields or behaviour of its own.
 */
package com.tv.core.service.data.model;

public class UpdatePasswordBean extends BaseBean {

}
