/*
 * Chooses and caches the analytics client, and builds events stamped with privilege and client
 * information. getAnalyticsClient runs a shell command first. Empty output yields a new
 * DefaultClient on every call. Any other output yields one ShortCircuitedServiceClient, created
 * under double-checked locking and reused. All state is static: several methods overwrite the
 * stored context, and the system-privilege answer is computed once and cached.
 * submitEventThirdParty submits on a background thread, and only when the warranty package is not
 * installed.
 */
package com.zenreren.serviceclient;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zenreren.defaultanalytics.IWarrantyService;
import com.zenreren.defaultanalytics.WarrantyServiceFactory;
import com.zenreren.servicelib.Event;
import com.zenreren.servicelib.LogHelper;
import com.zenreren.servicelib.ServiceClientUtil;
import com.zenreren.servicelib.ServiceLibStringConstants;

import java.util.UUID;

public class ServiceFactory {
	
	/**
	 * volatile lets the unlocked first check in getAnalyticsClient see a fully built instance
	 * published by another thread.
	 */
	public static volatile IServiceClient sInstance;
	public static Object sMutex = new Object();
	public static Context sContext;
	public static boolean sIsSystemServiceExist;
	public static ShellExecuter sShellExecutor;
	public static boolean isShortCircuitedClientInitiated;
	/**
	 * Stays UNKNOWN until the first hasSystemPrivelege call, which replaces it with TRUE or FALSE
	 * for the rest of the process.
	 */
	public static SystemPriveleges hasSystemPriveleges = SystemPriveleges.UNKNOWN;
	
	public enum SystemPriveleges {
		UNKNOWN, TRUE, FALSE
	}
	
	public ServiceFactory() {
		
		// Builds the executor from whatever sContext holds at that moment and replaces the shared
		// one.
		sShellExecutor = new ShellExecuter(sContext, ServiceClientStringConstatnts.SERVICE_CLIENT_RESOURCES_SHELL_COMMAND_TO_LIST_SERVICES_KEY);
		
	}

	public static IServiceClient getAnalyticsClient (Context context) {
		
		ServiceClientUtil.throwIfContextIsNull(context, ServiceClientUtil.createParameterFqdn(getTag(), "getAnalyticsClient", "context"));
		sContext = context;
		
		// Executer returns an empty string when the command fails before printing anything. Any
		// non-empty output, whatever its text, goes on to the short-circuited client.
		if (ServiceClientUtil.isStringNullOrEmpty(getShellExecutor(sContext).Executer())) {
			// Not cached, so each call in this case creates a new DefaultClient.
			return new DefaultClient(sContext);
		}
		
		
		if (sInstance == null) {
			synchronized (sMutex) {
				// Second check under the lock keeps two threads that both saw null from each
				// creating a client.
				if (sInstance == null) {
					sInstance = new ShortCircuitedServiceClient(sContext);
					isShortCircuitedClientInitiated = true;
					LogHelper.i(getTag(), ServiceClientStringConstatnts.SERVICE_CLIENT_SHORT_CIRCUITED_CLIENT_CREATED);
				}
			}
		}
		
		return sInstance;
	}
	
	public static Context getContext() {
		
		return sContext;
		
	}
	
	public static Event getEvent (Context context, String eventName) {
		
		ServiceClientUtil.throwIfContextIsNull(context, ServiceClientUtil.createParameterFqdn(getTag(), "getEvent", "context"));
		ServiceClientUtil.throwIfStringIsNullOrEmpty(ServiceClientUtil.createParameterFqdn(getTag(), "getEvent", "eventName"), eventName);
		
		sContext = context;
		// The short-circuit flag is still false until getAnalyticsClient has created the
		// singleton, and each event gets a new random UUID string.
		Event event = new Event(eventName, hasSystemPrivelege(sContext), isShortCircuitedClientInitiated, UUID.randomUUID().toString());
		event.put(ServiceLibStringConstants.SERVICE_RESOURCES_PACKAGE_NAME_OF_APPLICATION, context.getPackageName());
		return event;
		
	}
	
	public static ShellExecuter getShellExecutor (Context context) {
		
		// The context is used only when the executor is first created; later calls return the
		// cached one and ignore their argument.
		if (sShellExecutor == null) {
			sShellExecutor = new ShellExecuter(context, ServiceClientStringConstatnts.SERVICE_CLIENT_RESOURCES_SHELL_COMMAND_TO_LIST_SERVICES_KEY);
		}
		
		return sShellExecutor;
		
	}
	
	public static String getTag () {
		
		return ServiceFactory.class.getSimpleName();
		
	}
	
	public static boolean hasSystemPrivelege (Context context) {
		
		
		// After the first answer is cached, later calls ignore their context.
		if (hasSystemPriveleges != SystemPriveleges.UNKNOWN) {
			return hasSystemPriveleges == SystemPriveleges.TRUE;
		}
		
		if (ServiceClientUtil.isAppHasSystemPriveleges(context)) {
			hasSystemPriveleges = SystemPriveleges.TRUE;
			return true;
		}

		hasSystemPriveleges = SystemPriveleges.FALSE;
		return false;
	}
	
	public static boolean isPackageExist (String packageFqdn) {
		
		// Uses the static sContext rather than a parameter, so a context must have been stored
		// before this is called.
		final PackageManager packageManager = sContext.getPackageManager();
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which is mapped to false.
			packageManager.getPackageInfo(packageFqdn, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		
		return true;
	}
	
	public static boolean isSystemServiceExist (String checkResult) {
		
		// For example, "Service x: Not Found" lowercases to text containing "not found" and gives
		// false, while "Service x: found" gives true.
		sIsSystemServiceExist = !checkResult.toLowerCase().contains(ServiceClientStringConstatnts.SERVICE_CLIENT_RESOURCES_SERVICE_NOT_FOUND_MESSAGE);
		return sIsSystemServiceExist;
		
	}
	
	@Deprecated
	public static void resetAnalyticClient () {
		
		// Clears only the singleton; isShortCircuitedClientInitiated stays true.
		sInstance = null;
		
	}

	public static void setContext (Context context) {
		
		sContext = context;
		
	}
	
	public static void setShellExecutor (ShellExecuter shellExecuter) {
		
		sShellExecutor = shellExecuter;
		
	}
	
	public static void submitEventThirdParty (Context context) {
		
		sContext = context;
		// The package lookup and submission run on a new thread that is never joined, so the
		// caller returns at once.
		Thread thread = new Thread (new Runnable() {
			
			@Override
			public void run () {
				
				if (!isPackageExist(ServiceClientStringConstatnts.SERVICE_CLIENT_RESOURCES_SERVICE_PACKAGE_NAME_KEY)) {
					IWarrantyService warranty = WarrantyServiceFactory.getServiceImp(context);
					// Null when both analytics services are disabled.
					if (warranty != null) {
						warranty.submitEvent();
					}
				}
				
			}
			
		});
		
		thread.start();
		
	}



}
