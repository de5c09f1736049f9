package com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2;

import com.daltedex.module_callershow.incomingcall.floatwindow.controller.CallShowWindowController;

/**
 * A window of the incoming caller show under its own name: the show's video window.
 */
public class CallShowGravityBallWindowController2 extends CallShowWindowController {
}
