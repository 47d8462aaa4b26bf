package com.renrirel.knownuggetssdk.modelClasses;

/** An exception that carries one of the SDK's error codes through a task chain. */
public class KNSDKException extends Exception {
    private final int errorCode;

    public KNSDKException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
