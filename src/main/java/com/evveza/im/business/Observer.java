package com.evveza.im.business;

/**
 * Listener of one kind of SDK event; registered and unregistered by the observeXxx(observer,
 * boolean) methods of the observer services, and called on the main thread.
 */
public interface Observer<T> {

    void onEvent(T event);
}
