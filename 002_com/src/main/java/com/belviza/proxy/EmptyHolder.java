/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.belviza.proxy;

class EmptyHolder {
}
