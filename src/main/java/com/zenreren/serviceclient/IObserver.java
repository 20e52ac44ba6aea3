/*
 * Callbacks for a service becoming available, passing its interface, and for a disconnect.
 */
package com.zenreren.serviceclient;

import com.zenreren.servicelib.IZenrerenService;

public interface IObserver {
    void onServiceStarted(IZenrerenService serviceClient);

    void onServiceDisconnected();
}
