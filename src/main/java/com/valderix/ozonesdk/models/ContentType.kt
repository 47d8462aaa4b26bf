package com.valderix.ozonesdk.models

/**
 * contains content type to set in all the request headers
 */
object ContentType {
    /**
     * This is a compile-time constant that is inlined at each use, so changing it means
     * recompiling the callers.
     */
    const val APPLICATION_JSON = "application/json"
}
