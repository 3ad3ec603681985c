package com.brivetor.colobo.live.player;

/**
 * Posted when VOD playback starts; the channel menu stops its idle timer.
 */
public class VodStartEvent {
}
