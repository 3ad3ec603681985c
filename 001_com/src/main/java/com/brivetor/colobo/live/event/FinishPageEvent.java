package com.brivetor.colobo.live.event;

/**
 * Asks the personal centre to close.
 */
public class FinishPageEvent {
}
