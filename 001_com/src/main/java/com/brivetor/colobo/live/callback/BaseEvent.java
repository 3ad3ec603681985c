/*
 * Empty class with no fields or behaviour of its own.
 */
package com.brivetor.colobo.live.callback;

public class BaseEvent {
}
