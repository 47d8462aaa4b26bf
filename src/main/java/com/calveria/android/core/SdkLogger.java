package com.calveria.android.core;

import com.calveria.android.AppContext;

public final class SdkLogger {
    public static SdkLogger instance;
    public final AppContext.LogLevel2 level;

    public SdkLogger(String tag, AppContext.LogLevel2 levelLocal) {
        this.level = levelLocal;
    }

    /**
     * The first call fixes the level for the process. Later calls return the same instance and
     * ignore their argument.
     */
    public static SdkLogger getInstance(AppContext.LogLevel2 levelLocal) {
        
        if (instance == null) {
             instance = new SdkLogger("Acme",levelLocal);
        }

        return instance;
    }

    /**
     * When INFO is enabled the message is logged even if the writer's debug flag is off.
     */
    public void info(final String format,final Object... args){
        if(isLevelEnabled(AppContext.LogLevel2.INFO)) LogWriter.getDefault().infoIfForced(true,format,args);
    }

    public void logError(final Throwable t,final String message,final Object... args){
        if(isLevelEnabled(AppContext.LogLevel2.INFO)) LogWriter.getDefault().errorIfForced(true,t,message,args);
    }

    /**
     * Returns whether the passed {@link AppContext.LogLevel2} is enabled for this logger.
     *
     * @param level2 the {@link AppContext.LogLevel2}
     * @return true if the given level is enabled
     */
    public final boolean isLevelEnabled(final AppContext.LogLevel2 level2) {
        // Compares enum positions: a level passes when it is declared no later than this logger's
        // level.
        return this.level.ordinal() >= level2.ordinal();
    }

}
