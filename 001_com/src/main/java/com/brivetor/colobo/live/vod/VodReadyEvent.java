package com.brivetor.colobo.live.vod;

/**
 * Posted when a VOD item is ready; LiveActivity resumes playback.
 */
public class VodReadyEvent {
}
