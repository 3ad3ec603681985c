/*
 * Holds the integer resource id for the app_name string; the private constructor blocks
 * instantiation.
 */
package com.tencent.bugly.nativecrashreport;

public final class R$string {
    public static final int app_name = 2131689545;

    private R$string() {
    }
}
