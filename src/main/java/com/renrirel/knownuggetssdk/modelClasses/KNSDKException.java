package com.renrirel.knownuggetssdk.modelClasses;

/** A failure of an SDK lookup, with the error code that is handed on in a KNError. */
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
