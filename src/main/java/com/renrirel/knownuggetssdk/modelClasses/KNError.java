package com.renrirel.knownuggetssdk.modelClasses;

/** An error handed to the SDK's callbacks: a numeric code and a message. */
public class KNError {
    private final int code;
    private final String message;

    public KNError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
