/*
 * Empty marker posted on EventBus by the order-timeout and pay-success dialogs.
 */
package com.brivetor.colobo.live.vip;

public class HideSelfEvent {
}
