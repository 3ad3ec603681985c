/*
 * Checked exception with a plain message, thrown when a bridge function lookup fails.
 */
package app.bridge;

public class BridgeException extends Exception {
    public BridgeException(String detailMessage) {
        super(detailMessage);
    }
}
