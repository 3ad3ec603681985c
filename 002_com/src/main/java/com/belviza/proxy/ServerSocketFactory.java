/*
 * Declares one factory method that creates a ServerSocket or throws IOException.
 */
package com.belviza.proxy;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Factory to create ServerSockets.
 */
public interface ServerSocketFactory {
    public ServerSocket create() throws IOException;
}
