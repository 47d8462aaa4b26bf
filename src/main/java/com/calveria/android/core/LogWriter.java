/*
 * Tag-scoped wrapper over android.util.Log that keeps one shared instance in a static field.
 * debugEnabled is fixed to false in the constructor, so debug, error, errorWithMessage and info
 * never write anything. Only infoIfForced and errorIfForced with forced set to true reach the log.
 */
package com.calveria.android.core;

import android.app.Application;
import android.util.Log;

public final class LogWriter {

    public final String tag;
    public final boolean debugEnabled;

    public static LogWriter instance;
    public static Application application;

    public LogWriter(final String name) {
        // An empty name falls back to the tag "Acme", so the default logger and an unnamed one
        // share that tag.
        if(DeviceUtils.isEmpty(name)){
            tag = "Acme";
        } else {
            tag = name;
        }
        this.debugEnabled = false;
    }

    public static LogWriter getDefault() {

        // The shared instance is replaced whenever its tag differs, so alternating getDefault and
        // getInstance("X") builds a new object on each switch.
        if (instance == null || !instance.tag.equals("Acme")) {
            instance = new LogWriter("Acme");
        }

        return instance;
    }

    public static LogWriter getInstance(final String tag){

        if(instance == null || !instance.tag.equals(tag)){
            instance = new LogWriter(tag);
        }

        if(application==null){
            // With debugEnabled always false, this notice is never printed.
            instance.debug("Application is not initialized. There\'ll be no app_version");
        }

        return instance;
    }

    /**
     * Only the first non-null Application is kept; later calls are ignored.
     */
    public static void setApplication(Application application){
        if(LogWriter.application==null){
            LogWriter.application = application;
        }
    }

    public void debug(final String format,final Object... args){
        if (debugEnabled) {
            Log.d(tag, String.format(format, args));
        }
    }

    public void error(final Throwable t){
        if (debugEnabled) {
            if (t.getMessage() != null) {
                Log.e(tag, t.getLocalizedMessage(), t);
            } else {
                Log.e(tag, "", t);
            }
        }
    }

    public void errorWithMessage(final Throwable t,final String message,final Object... args){
        if (debugEnabled) {
            Log.e(tag, String.format(message, args), t);
        }
    }

    public void infoIfForced(boolean forced,final String format,final Object... args){
        // Every message goes through String.format, so a literal '%' in the text without a
        // matching argument throws IllegalFormatException.
        if(forced | debugEnabled) Log.i(tag, String.format(format,args));
    }

    public void errorIfForced(boolean forced,final Throwable t,final String message, final Object... args){
        if(forced | debugEnabled) Log.e(tag, String.format(message,args),t);
    }

    public void info(final String format,final Object... args){
        if(debugEnabled) Log.i(tag, String.format(format,args));
    }
}
