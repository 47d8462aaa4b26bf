/*
 * Declares a generic operation that reports its typed result to a ResponseListener.
 */
package com.valderix.ozonesdk.base

import com.valderix.ozonesdk.listeners.ResponseListener

/**
 * Ozone template
 */
internal interface IOzone<T> {
    fun execute(listener: ResponseListener<T>)
}
