package com.daltedex.smartdialer.v6;

import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Signals of the start-up, shared by the process, and of the main screen's tabs, one set per
 * TPDTabActivity.
 */
public class SignalCenter {
    public static final BehaviorSubject<Boolean> sProcessStartupStartSignal = BehaviorSubject.create();
    public static final BehaviorSubject<Boolean> sProcessStartupFirstViewShownSignal = BehaviorSubject.create();
    public static final BehaviorSubject<Boolean> sProcessStartupFinishSignal = BehaviorSubject.create();

    /** The tab the screen opened on. */
    public final BehaviorSubject<Integer> startingTabSignal = BehaviorSubject.create();
    /** Each tab the user switches to. */
    public final PublishSubject<Integer> tabSwitchSignal = PublishSubject.create();
    public final BehaviorSubject<Boolean> profitFragmentInitFinishedSignal = BehaviorSubject.create(false);
    public final BehaviorSubject<Boolean> profitFragmentResumeSignal = BehaviorSubject.create();
}
