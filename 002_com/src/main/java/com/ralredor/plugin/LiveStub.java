/*
 * Holds an empty package-private class with no fields or methods.
 */
package com.ralredor.plugin;

class LiveStub {
}
