package com.brivetor.colobo.live.event;

/**
 * Posted after StartUpdateEvent when the update-now button is clicked.
 */
public class UpdateClickedEvent {
}
