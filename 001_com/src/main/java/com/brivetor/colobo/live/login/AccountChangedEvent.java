package com.brivetor.colobo.live.login;

/**
 * Posted when the logged-in account differs from the one before.
 */
public class AccountChangedEvent {
}
