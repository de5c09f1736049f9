package com.daltedex.module_callershow.ringtone.ring;

/**
 * What the page that holds a ring list may hear of its playing; the ringtone tab passes none.
 */
public interface PlayInfoInterface {
}
