/*
 * Exposes the core library's boot receiver in this package, adding nothing.
 */
package com.brivetor.colobo.live;

public class BootReceiver extends com.tv.core.main.BootReceiver {
}
