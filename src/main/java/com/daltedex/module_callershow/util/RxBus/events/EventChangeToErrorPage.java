package com.daltedex.module_callershow.util.RxBus.events;

/**
 * A page of the caller-show home could not load: the home shows its error page.
 */
public class EventChangeToErrorPage {
}
