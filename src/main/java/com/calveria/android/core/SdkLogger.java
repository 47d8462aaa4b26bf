package com.calveria.android.core;

import com.calveria.android.AppContext;

public final class SdkLogger {
    public static SdkLogger instance;
    public final AppContext.LogLevel level;

    public SdkLogger(String tag, AppContext.LogLevel levelLocal) {
        this.level = levelLocal;
    }

    /**
     * The first call fixes the level for the process. Later calls return the same instance and
     * ignore their argument.
     */
    public static SdkLogger getInstance(AppContext.LogLevel levelLocal) {
        
        if (instance == null) {
             instance = new SdkLogger("Acme",levelLocal);
        }

        return instance;
    }

    /**
     * When INFO is enabled the message is logged even if the writer's debug flag is off.
     */
    public void info(final String format,final Object... args){
        if(isLevelEnabled(AppContext.LogLevel.INFO)) LogWriter.getDefault().infoIfForced(true,format,args);
    }

    public void logError(final Throwable t,final String message,final Object... args){
        if(isLevelEnabled(AppContext.LogLevel.INFO)) LogWriter.getDefault().errorIfForced(true,t,message,args);
    }

    /**
     * Returns whether the passed {@link AppContext.LogLevel} is enabled for this logger.
     *
     * @param requestedLevel the {@link AppContext.LogLevel}
     * @return true if the given level is enabled
     */
    public final boolean isLevelEnabled(final AppContext.LogLevel requestedLevel) {
        // Compares enum positions: a level passes when it is declared no later than this logger's
        // level.
        return this.level.ordinal() >= requestedLevel.ordinal();
    }

}
