package com.brivetor.colobo.live.vod;

/**
 * Posted when a screening-room subscription is stored; LiveActivity shows the subscribe tip.
 */
public class SubscribeEvent {
}
