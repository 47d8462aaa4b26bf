package com.calveria.android;

/**
 * Error of the SDK. errorMessage holds the text the app reports; HTTP errors carry the status as title and
 * the response body as detail.
 */
public class ShieldException extends Exception {

    public enum ErrorType { HTTP, NETWORK, UNEXPECTED }

    public final ErrorType type;
    public final String title;
    public final String detail;
    public final String errorMessage;

    public ShieldException(ErrorType type, String title, String detail, Throwable cause) {
        super(detail, cause);
        this.type = type;
        this.title = title;
        this.detail = detail;
        this.errorMessage = title == null ? detail : title + " - " + detail;
    }

    public static ShieldException http(int code, String body) {
        return new ShieldException(ErrorType.HTTP, String.valueOf(code), body, null);
    }

    /** Keeps a ShieldException as it is; any other throwable becomes an unexpected error. */
    public static ShieldException from(Throwable t) {
        if (t instanceof ShieldException) return (ShieldException) t;
        ErrorType type = t instanceof java.io.IOException ? ErrorType.NETWORK : ErrorType.UNEXPECTED;
        return new ShieldException(type, null, String.valueOf(t.getMessage()), t);
    }

    public static ShieldException wrap(Throwable t) {
        return from(t);
    }
}
