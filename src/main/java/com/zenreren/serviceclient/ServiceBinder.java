/*
 * Binds an Android service and passes its connection events to registered observers. The
 * constructor checks its arguments and requests the bind with BIND_AUTO_CREATE. The
 * ServiceConnection is held in a static field, so every ServiceBinder shares it.
 * onServiceConnected wraps the binder as IZenrerenService and hands it to each observer.
 * onServiceDisconnected clears it and notifies each observer. An observer only receives
 * onServiceStarted if it was registered before that callback ran. shutdown unbinds and clears the
 * shared connection, so the next binder creates a fresh one.
 */
package com.zenreren.serviceclient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenreren.servicelib.IZenrerenService;
import com.zenreren.servicelib.LogHelper;
import com.zenreren.servicelib.ServiceClientUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceBinder implements IObservable {
	
	/**
	 * Static and shared by all instances; setServiceConnection can place a connection here before
	 * a binder is built, and initService then binds with it instead of creating one.
	 */
	public static ServiceConnection sConnection;
	public List<IObserver> mObserverList;
	
	public Context mContext;
	public Intent mIntent;
	public IZenrerenService mService;
	/**
	 * Set only after bindService has been called on this instance, so a second initService call on
	 * the same instance does not bind again.
	 */
	public boolean mServiceInitialted;
	
	public ServiceBinder (Context context, Intent intent) {
		mObserverList = new ArrayList<IObserver>();
		
		// Both checks run before any field is assigned, so a failed check leaves no half-built
		// binder.
		ServiceClientUtil.throwIfContextIsNull(context, ServiceClientUtil.createParameterFqdn(getTag(), "ServiceBinder", "context"));
		ServiceClientUtil.throwIfNull(ServiceClientUtil.createParameterFqdn(getTag(), "ServiceBinder", "intent"), intent);
		
		mContext = context;
		mIntent = intent;
		
		// The bind is requested inside the constructor, so observers can only register after the
		// request has been made.
		initService();
	}
	
	private String getTag () {
		
		return ServiceBinder.class.getSimpleName();
		
	}
	
	/**
	 * Synchronized on this instance only, so two different binders can still race on the static
	 * connection.
	 */
	private synchronized void initService () {
		
		sConnection = getServiceConnection();
		// getServiceConnection creates a connection whenever the field is empty, so this early
		// return is taken when this instance has already bound.
		if (sConnection == null || mServiceInitialted) {
			LogHelper.i(getTag(), ServiceClientStringConstatnts.SERVICE_CLIENT_CONNECTED_TO_SERVICE_SUCCESSFULLY);
			return;
		}
		
		mContext.bindService(mIntent, sConnection, Context.BIND_AUTO_CREATE);
		mServiceInitialted = true;
		
	}
	
	private void releaseService () {
		
		// Clearing the static field after unbinding makes getServiceConnection create a new
		// connection for the next bind.
		if (sConnection != null) {
			mContext.unbindService(sConnection);
			sConnection = null;
		}
	}
	
	private class ZenrerenServiceConnection implements ServiceConnection {
		
		@Override
	    public void onServiceConnected(ComponentName className, IBinder service) {
			// asInterface returns null for a null binder, and in that case no observer is called.
			mService = IZenrerenService.Stub.asInterface(service);
			if (mService != null) {
				for (IObserver observer : mObserverList) {
					observer.onServiceStarted(mService);
				}
			}

	    }

		@Override
	    public void onServiceDisconnected(ComponentName className) {
	    	mService = null;
	    	for (IObserver observer : mObserverList) {
				observer.onServiceDisconnected();
			}
	    }
	};
	
	public static void setServiceConnection (ServiceConnection connection) {
		
		sConnection = connection;
		
	}
	
	public Context getContext () {
		
		return mContext;
		
	}
	
	public int getObserverCount () {
		
		return mObserverList.size();
		
	}
	
	public ServiceConnection getServiceConnection () {
		
		if (sConnection == null) {
			sConnection = new ZenrerenServiceConnection();
		}
		
		return sConnection;
		
	}
	
	public boolean isServiceConnectionInitiated () {
		
		return mServiceInitialted;
		
	}
	
	@Override
	public void registerMe (IObserver observer) {
		
		ServiceClientUtil.throwIfNull(ServiceClientUtil.createParameterFqdn(getTag(), "registerMe", "observer"), observer);
		// Duplicates are allowed; an observer added twice is notified twice and needs two
		// unregisterMe calls to be removed.
		mObserverList.add(observer);
		
	}
	
	public void shutdown () {
		
		releaseService();
		
	}
	
	@Override
	public boolean unregisterMe (IObserver observer) {
		
		ServiceClientUtil.throwIfNull(ServiceClientUtil.createParameterFqdn(getTag(), "unregisterMe", "observer"), observer);
		boolean result = false;
		
		try {
			// ArrayList.remove drops the first equal element and returns false when the observer
			// is absent.
			result = mObserverList.remove(observer);
		} catch (Exception e) {
			
		}
		
		return result;
		
	}
}
