/*
 * Supplies a StreamOpener through its single getOpener method.
 */
package com.belviza.proxy;

public interface OpenerProvider {
    StreamOpener getOpener();
}
