/*
 * Logs SDK messages to the debug console and to a remote logger, with the remote call made on a
 * background task. The identifier attached to remote logs is loaded from preferences during a log
 * call and then cached in the field.
 */
package app.nugget.sdk;

import android.content.Context;
import android.util.Log;

import bolts.Task;

import com.renrirel.knownuggetssdk.utils.ConsoleLogger;
import com.renrirel.knownuggetssdk.utils.PrefsHelper;
import com.renrirel.knownuggetssdk.utils.RemoteLogger;

public class NuggetLogger {

    public final String tag = "KnowNuggetsSDK";
    public String identifier = "";

    public void printLog(String tag, String message){
        // Intentionally does nothing.
    }

    /**
     * Returns Void so that it can serve as the Callable body for Task.callInBackground.
     */
    private Void logMessage(Context context, String message){
        RemoteLogger.logEvent(context, tag, message, identifier);
        printLog(tag, "Log Message : "+message);
        return null;
    }

    public void log(final Context context, final String message){

        // While the cached identifier is empty, the preference is read again on every call. Once
        // it is non-empty it stays cached for this instance.
        if(identifier.isEmpty())
            identifier = PrefsHelper.getPrefStringOrDefault(context, "kn_identifier_pref", "kn_identifier", "");

        if(context == null){
            Log.e(tag, "Application context cannot be null.");
            return;
        }

        if(message != null && !message.isEmpty()) {
            ConsoleLogger.logDebug(tag, "Log Message : "+message);
            // The remote send runs off the calling thread, so log returns without waiting for it.
            Task.callInBackground(() -> logMessage(context, message));
        }
        else{
            Log.e(tag, "Log message cannot be null.");
        }

    }
}
