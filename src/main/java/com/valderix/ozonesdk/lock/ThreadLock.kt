package com.valderix.ozonesdk.lock

import java.util.concurrent.Semaphore

/**
 * Shared single-permit semaphore used to serialize calls across threads.
 */
object ThreadLock {
    /**
     * There is only one permit, so only one holder runs at a time, and every acquire must be
     * paired with a release.
     */
    private val semaphoreInstance = Semaphore(1)
    val semaphore: Semaphore
        get() = synchronized(ThreadLock) {
            semaphoreInstance
        }


}
