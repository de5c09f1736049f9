package com.daltedex.module_callershow.showlist;

/**
 * Set on a list page for a tap on its empty state.
 */
public interface OnNoDataClickListener {
}
