package com.brivetor.colobo.live.events;

/**
 * Asks LiveActivity to reopen the channel menu on the screening room.
 */
public class ScreenRoomEvent {
}
