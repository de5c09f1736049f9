package com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2;

/**
 * A window of the incoming caller show. Its window work comes with the incoming-call issue.
 */
public class CallShowWindowController2 {
}
