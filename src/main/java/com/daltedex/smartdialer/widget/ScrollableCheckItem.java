package com.daltedex.smartdialer.widget;

/**
 * The check item of the main screen's lists; sDrawn tells that one has been drawn, which marks
 * the end of the start-up.
 */
public class ScrollableCheckItem {
    public static boolean sDrawn;
}
