package com.zenreren.defaultanalytics;

import com.zenreren.servicelib.Event;

public interface IWarrantyService {

    /**
     * Records an event.
     * @param event the input event
     */
    void recordEvent(Event event);

    /**
     * Sets the next service in the chain.
     * @param warrantyHandler reference to the successor of this link in the chain
     */
    void setNextWarrantyService(IWarrantyService warrantyHandler);

    void submitEvent();


}
