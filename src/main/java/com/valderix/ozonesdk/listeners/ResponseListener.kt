/*
 * Single-method callback that receives a result of type T.
 */
package com.valderix.ozonesdk.listeners

interface ResponseListener<T> {
    fun response(t: T)
}
