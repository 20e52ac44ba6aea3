package com.selberio.filetransfer.util;

public class CommunicationBridge$DifferentClientException extends Exception {

    public CommunicationBridge$DifferentClientException(String message) {
        super(message);
    }

}
