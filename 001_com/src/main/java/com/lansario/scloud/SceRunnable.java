/*
 * Defines a package-private Runnable whose run method does nothing.
 */
package com.lansario.scloud;

class SceRunnable implements Runnable {
    @Override
    public void run() {

    }
}
