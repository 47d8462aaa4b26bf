package com.valderix.ozonesdk.logger

/**
 * Interface handling logging methods in SDK. Clients can provide their own implementation as well.
 * Includes methods to warn, error, info, debug and verbose types.
 * Every log type requires a tag and a message. Tag typically is a method name or class name of location
 * of current logging function.
 */
interface Logger {

    /**
     * Method for consumers of the sdk to send warn logs
     * @param tag - tag for logs
     * @param message - message to show in logs.
     */
    fun warn(tag: String, message: String, exception: Throwable? = null)

    /**
     * Method for consumers of the sdk to send error logs
     * @param tag - tag for logs
     * @param message - message to show in logs.
     */
    fun error(tag: String, message: String, exception: Throwable? = null)

    /**
     * Method for consumers of the sdk to send info logs
     * @param tag - tag for logs
     * @param message - message to show in logs.
     */
    fun info(tag: String, message: String, exception: Throwable? = null)

    /**
     * Method for consumers of the sdk to send debug logs
     * @param tag - tag for logs
     * @param message - message to show in logs.
     */
    fun debug(tag: String, message: String, exception: Throwable? = null)


    /**
     * Method for consumers of the sdk to send verbose logs
     * @param tag - tag for logs
     * @param message - message to show in logs.
     */
    fun verbose(tag: String, message: String, exception: Throwable? = null)
}
