/*
 * Forwards events to a warranty service from WarrantyServiceFactory and submits them on shutdown.
 * The service is stored in a static field, so each new instance replaces it for every existing
 * instance.
 */
package com.zenreren.serviceclient;

import android.content.Context;

import com.zenreren.defaultanalytics.IWarrantyService;
import com.zenreren.defaultanalytics.WarrantyServiceFactory;
import com.zenreren.servicelib.Event;

public class ShortCircuitedServiceClient implements IServiceClient {
	
	public static IWarrantyService sWarrantyService;
	/**
	 * Canonical class name, returned by getObjectFqdn.
	 */
	public static final String sObjectFqdn = ShortCircuitedServiceClient.class.getCanonicalName();
	
	
	public ShortCircuitedServiceClient (Context context) {
		
		sWarrantyService = WarrantyServiceFactory.getServiceImp(context);
		
	}
	
	@Override
	public void AddEvent(Event event) {
		
		// The service is null when both analytics services are disabled.
		if (sWarrantyService != null) {
			sWarrantyService.recordEvent(event);
		}
		
	}
	

	@Override
	public String getObjectFqdn() {
		return sObjectFqdn;
	}

	@Override
	public void shutDown() {
		
		if (sWarrantyService != null) {
			sWarrantyService.submitEvent();
		}
		
	}
	
}
