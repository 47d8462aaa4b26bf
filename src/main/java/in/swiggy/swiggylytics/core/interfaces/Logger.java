/*
 * Declares logging hooks: tagged debug and info messages, tagged exceptions, and bare throwables.
 */
package in.swiggy.swiggylytics.core.interfaces;

public interface Logger {
    void logDebug(String tag, String message);
    void logInfo(String tag, String message);
    void logError(String tag, Exception exception);

    void logThrowable(Throwable throwable);
}
