/*
 * Describes a startable target with a name and an OutputStream.
 */
package com.belviza.proxy;

import java.io.OutputStream;

public interface StreamTarget {
    void start() throws Exception;

    String getName();

    OutputStream getOutputStream();
}
