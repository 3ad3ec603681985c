package com.ralredor.plugin;

/** BufferWatchdog's limits. */
class BufferConfig {
    /** Buffers allowed within the count period before the stream is switched. */
    static int getMaxFrequency() {
        return 3;
    }

    /** A single buffer lasting this long switches the stream. */
    static long getTimeout() {
        return 20000;
    }

    /** A buffer counts once it has lasted this long. */
    static long getCountDelay() {
        return 3000;
    }

    static long getCountPeriod() {
        return 60000;
    }
}
