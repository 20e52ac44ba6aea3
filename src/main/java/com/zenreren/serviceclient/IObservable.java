/*
 * Registration contract for observers that receive service start and disconnect callbacks.
 */
package com.zenreren.serviceclient;

public interface IObservable {
    void registerMe(IObserver observer);

    boolean unregisterMe(IObserver observer);
}
