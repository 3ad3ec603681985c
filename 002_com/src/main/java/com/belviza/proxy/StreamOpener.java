/*
 * Pairs opening a path into a StreamTarget, which may throw IOException, with a close call.
 */
package com.belviza.proxy;

import java.io.IOException;

public interface StreamOpener {
    StreamTarget open(String path) throws IOException;

    void close();
}
