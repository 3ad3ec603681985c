/*
 * Empty class with no fields or methods, carrying no state.
 */
package com.brivetor.colobo.live.vip;

public class VipEmptyHolder {
}
