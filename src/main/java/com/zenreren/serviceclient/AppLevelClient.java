/*
 * Connects to a fixed service component through a static ServiceBinder and acts as the observer
 * that receives the service interface. The constructor starts the adder thread and begins
 * connecting. When onServiceStarted delivers the service, the client stores it, starts the
 * submitter worker and marks itself Connected. shutDownService returns mConnectionStatus to
 * NotConnected while tearing down the binder and both threads. The binder and the submitter
 * runnable are static, so all instances in the process share them.
 */
package com.zenreren.serviceclient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zenreren.servicelib.Event;
import com.zenreren.servicelib.IZenrerenService;
import com.zenreren.servicelib.LogHelper;
import com.zenreren.servicelib.ServiceClientUtil;

public class AppLevelClient extends AbstractClient implements IObserver {

    public static ServiceBinder sServiceBinder;
    public static final String sObjectFqdn = AppLevelClient.class.getName();
    /**
     * Built once, from the first instance that asks, so later instances drain the queue through a
     * submitter tied to that first client's service interface.
     */
    public static Runnable sEventSubmitter;

    public IZenrerenService mClient;
    public Object mMutex = new Object();
    /**
     * Volatile, so a status written on one thread is visible to readers on other threads.
     */
    public volatile ConnectionStatus mConnectionStatus = ConnectionStatus.NotConnected;

    public enum ConnectionStatus {
        NotConnected, ConnectionInProgress, Connected
    }

    @Override
    public Runnable getEventSubmitter() {
        if (sEventSubmitter == null) {
            synchronized (mMutex) {
                if (sEventSubmitter == null) {
                    sEventSubmitter = new EventSubmitter(this.getContext(), this);
                }
            }
        }

        return sEventSubmitter;
    }

    public static void setEventSubmitter(Runnable eventSubmitter) {
        sEventSubmitter = eventSubmitter;
    }

    public static void setServiceBinder(ServiceBinder serviceBinder) {
        sServiceBinder = serviceBinder;
    }

    /**
     * The context is set before connectToService, because the binder and the submitter read it
     * through getContext.
     */
    public AppLevelClient(Context context) {

        ServiceClientUtil.throwIfContextIsNull(context,
                ServiceClientUtil.createParameterFqdn(this.sObjectFqdn, "AppLevelClient", "context"));

        this.setContext(context);

        this.initEventAdder();

        this.connectToService();
    }

    @Override
    public Runnable getEventAdder(Event event) {
        return new EventAdder(this.getContext(), event, this);
    }

    /**
     * Reuses any existing static binder and ignores the new intent in that case, then registers
     * this client for the binder's callbacks.
     */
    private void startConnection() {

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(ServiceClientStringConstatnts.SERVICE_CLIENT_RESOURCES_SERVICE_PACKAGE_NAME_KEY,
                ServiceClientStringConstatnts.SERVICE_CLIENT_RESOURCES_SERVICE_IMPLEMENTATION_NAME_KEY));

        sServiceBinder = getServiceBinder(intent);
        sServiceBinder.registerMe(this);
    }

    @Override
    public void onServiceStarted(IZenrerenService serviceClient) {

        // A null service throws before any state changes.
        ServiceClientUtil.throwIfNull(
                ServiceClientUtil.createParameterFqdn(this.sObjectFqdn, "onServiceStarted", "serviceClient"), serviceClient);

        mClient = serviceClient;

        // The submitter thread starts before the status becomes Connected.
        this.startEventSubmitter();

        mConnectionStatus = ConnectionStatus.Connected;
    }

    @Override
    public void onServiceDisconnected() {
        shutDownService();
    }

    /**
     * Starts a connection only when there is no client and the status is NotConnected; while a
     * connection is in progress or complete it does nothing. It returns true in every case.
     */
    @Override
    public boolean connectToService() {
        if (this.mClient == null && this.mConnectionStatus == ConnectionStatus.NotConnected) {

            LogHelper.d(this.getTag(), ServiceClientStringConstatnts.SERVICE_CLIENT_TRYING_TO_CONNECT_SERVICE);

            startConnection();

            mConnectionStatus = ConnectionStatus.ConnectionInProgress;

            // A reused binder that is already connected calls no new observer back.
            if (sServiceBinder.mService != null) {
                onServiceStarted(sServiceBinder.mService);
            }
        }

        return true;
    }

    @Override
    public IZenrerenService getIZenrerenServiceClient() {
        return mClient;
    }

    private String getTag() {
        return AppLevelClient.class.getSimpleName();
    }

    public ConnectionStatus getConnectionStatus() {
        return mConnectionStatus;
    }

    @Override
    public void shutDownService() {
        // Clears the shared static binder, which other instances use too, then disposes the adder
        // thread and interrupts the submitter.
        if (sServiceBinder != null) {
            sServiceBinder.shutdown();
            sServiceBinder = null;
        }

        mClient = null;

        mConnectionStatus = ConnectionStatus.NotConnected;

        this.disposeEventAdder();

        this.stopEventSubmitter();
    }

    public ServiceBinder getServiceBinder(Intent intent) {

        if (sServiceBinder == null) {
            sServiceBinder = new ServiceBinder(this.getContext(), intent);
        }

        return sServiceBinder;
    }

    @Override
    public String getObjectFqdn() {
        return sObjectFqdn;
    }
}
