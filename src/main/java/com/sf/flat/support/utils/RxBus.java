/*
 * Keeps one process-wide PublishSubject, so each subscriber gets only the events posted after it
 * subscribed.
 */
package com.sf.flat.support.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: what is posted reaches every subscriber of toObservable().
 */
public class RxBus {
    private static final RxBus instance = new RxBus();
    /**
     * toSerialized lets several threads call post at once.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> toObservable() {
        return bus;
    }
}
