package com.selberio.filetransfer.util;

public class CommunicationBridge$CommunicationException extends Exception {

    public CommunicationBridge$CommunicationException(String message) {
        super(message);
    }
}
