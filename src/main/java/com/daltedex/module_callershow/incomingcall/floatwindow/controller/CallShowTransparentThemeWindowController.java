package com.daltedex.module_callershow.incomingcall.floatwindow.controller;

/**
 * A window of the incoming caller show under its own name: the show's video window.
 */
public class CallShowTransparentThemeWindowController extends CallShowWindowController {
}
