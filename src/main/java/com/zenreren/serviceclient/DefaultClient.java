/*
 * Implements IServiceClient with no behavior: the context and events are ignored, shutDown does
 * nothing, and only getObjectFqdn returns a value.
 */
package com.zenreren.serviceclient;

import android.content.Context;

import com.zenreren.servicelib.Event;

public class DefaultClient implements IServiceClient {

    public DefaultClient(Context context) {

    }

    @Override
    public void AddEvent(Event event) {

    }

    @Override
    public String getObjectFqdn() {
        return DefaultClient.class.getName();
    }

    @Override
    public void shutDown() {
    }
}
