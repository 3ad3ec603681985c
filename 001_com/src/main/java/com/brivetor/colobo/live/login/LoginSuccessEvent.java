package com.brivetor.colobo.live.login;

/**
 * Posted after a successful login or registration.
 */
public class LoginSuccessEvent {
}
