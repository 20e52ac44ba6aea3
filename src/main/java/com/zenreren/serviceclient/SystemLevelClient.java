/*
 * Reaches the service through Context.getSystemService under the warranty service name, cast to
 * IZenrerenService. The context and EventSubmitter are static, so all instances share them. The
 * submitter is built once under double-checked locking, bound to whichever instance asks first.
 * Each getEventAdder call returns a new EventAdder runnable.
 */
package com.zenreren.serviceclient;

import android.content.Context;

import com.zenreren.servicelib.Event;
import com.zenreren.servicelib.IZenrerenService;

public class SystemLevelClient extends AbstractClient {

	public IZenrerenService mClient;
	public static Context sContext;
	public static EventSubmitter sEventSubmitter;
	public static Object sMutex = new Object();
	
	/// public constructors
	public SystemLevelClient(Context context) {
		
		// The static context is overwritten by each new instance.
		sContext = context;
		initEventAdder();
		
	}
	
	private IZenrerenService getClient () {
		
		// The cast throws ClassCastException if getSystemService returns an object of another
		// type; a null result passes through.
		mClient = (IZenrerenService)sContext.getSystemService("com.zenreren.warranty");
		return mClient;
		
	}
	
	@Override
	public boolean connectToService() {
		
		mClient = getClient();
		// Reports success even when the lookup returned null.
		return true;
		
	}

	@Override
	public void shutDownService() {
				
	}
	
	@Override
	public Context getContext() {

		return sContext;
		
	}

	@Override
	public IZenrerenService getIZenrerenServiceClient() {
		return mClient;
	}

	@Override
	public EventSubmitter getEventSubmitter() {
		if (sEventSubmitter == null) {
			synchronized (sMutex) {
				if (sEventSubmitter == null) {
					sEventSubmitter = new EventSubmitter(getContext(), this);
				}
			}
		}
		
		return sEventSubmitter;
	}

	@Override
	public Runnable getEventAdder(Event event) {
		return new EventAdder(this.getContext(), event, this);
	}

}
