package com.brivetor.colobo.live.event;

/**
 * Posted when the user chooses to update now; LiveActivity starts the ordinary download on it.
 */
public class StartUpdateEvent {
}
