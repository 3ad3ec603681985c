package com.brivetor.colobo.live.events;

/**
 * Asks LiveActivity to load the user info again.
 */
public class UserInfoRetryEvent {
}
