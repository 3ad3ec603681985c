/*
 * Empty marker posted on EventBus when the order-timeout dialog is confirmed.
 */
package com.brivetor.colobo.live.vip;

public class OrderConfirmEvent {

    public OrderConfirmEvent() {
    }
}
