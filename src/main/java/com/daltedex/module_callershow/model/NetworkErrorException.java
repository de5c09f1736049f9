package com.daltedex.module_callershow.model;

/**
 * A failed call of the backend or a failed download, with its result code.
 */
public class NetworkErrorException extends Exception {
    private final int mCode;

    public NetworkErrorException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
