/*
 * Empty class with no fields or methods; nothing in it runs.
 */
package com.brivetor.colobo.live.vod;

public class PlaceholderVodA {
}
