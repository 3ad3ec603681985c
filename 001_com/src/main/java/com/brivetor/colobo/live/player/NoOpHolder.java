/*
 * Declares an empty public class with no fields or methods.
 */
package com.brivetor.colobo.live.player;

public class NoOpHolder {
}
