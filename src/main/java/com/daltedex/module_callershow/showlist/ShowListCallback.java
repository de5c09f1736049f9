package com.daltedex.module_callershow.showlist;

/**
 * What a list's adapter asks of the page that shows it.
 */
public interface ShowListCallback {
    int getCurrPage();
}
