// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database, not
// served by the registry).
package com.google.firebase.database;

public class DatabaseError {
    public static final int WRITE_CANCELED = -25;
    public static final int UNKNOWN_ERROR = -999;

    private final int code;
    private final String message;
    private final String details;

    private DatabaseError(int code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details == null ? "" : details;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(UNKNOWN_ERROR, "An unknown error occurred", e.toString());
    }

    public static DatabaseError fromCode(int code) {
        return new DatabaseError(code, code == WRITE_CANCELED ? "The write was canceled by the user."
                : "An unknown error occurred", null);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
