package com.brivetor.colobo.live.event;

/**
 * Posted when the activation-success dialog closes.
 */
public class ActiveDismissEvent {
}
