package com.brivetor.colobo.live.event;

/**
 * Posted when the user confirms leaving the pay screen; PayTvActivity finishes on it.
 */
public class PayExitConfirmEvent {
}
