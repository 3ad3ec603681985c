package com.brivetor.colobo.live.vip;

/**
 * Payload-free event posted by PromoTipDialog on the back key.
 */
public class PromoExitEvent {

    public PromoExitEvent() {
    }

}
