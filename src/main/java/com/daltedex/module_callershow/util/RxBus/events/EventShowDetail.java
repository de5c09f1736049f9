package com.daltedex.module_callershow.util.RxBus.events;

/**
 * The detail page has shown its first video: ads may be fetched ahead.
 */
public class EventShowDetail {
}
