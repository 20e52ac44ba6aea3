/*
 * Common client contract: accept an event, report an identifying name, shut down.
 */
package com.zenreren.serviceclient;

import com.zenreren.servicelib.Event;

public interface IServiceClient {
    void AddEvent(Event event);

    String getObjectFqdn();

    void shutDown();
}
