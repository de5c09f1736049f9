package com.daltedex.module_callershow.util.RxBus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The caller-show module's event bus: events posted reach the subscribers of their class.
 */
public class CsBus {
    private static final CsBus sIns = new CsBus();
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    public static CsBus getIns() {
        return sIns;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
