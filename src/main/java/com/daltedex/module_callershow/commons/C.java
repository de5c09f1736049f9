/*
 * Holds one shared int constant, VR_CAT_ID, set to 20.
 */
package com.daltedex.module_callershow.commons;

public interface C {
    public static final int VR_CAT_ID = 20;
}
