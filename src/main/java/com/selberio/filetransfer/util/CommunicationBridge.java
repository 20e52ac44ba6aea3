/*
 * Holds two checked exception types that carry only a message and add no other state, so a caller
 * can catch each kind apart.
 */
package com.selberio.filetransfer.util;

public class CommunicationBridge {
    public static class CommunicationException extends Exception {

        public CommunicationException(String message) {
            super(message);
        }
    }

    public static class DifferentClientException extends Exception {

        public DifferentClientException(String message) {
            super(message);
        }

    }
}
