package com.valderix.ozonesdk.work

/**
 * Maintains Periodic and immediate refresh
 * Inits Periodic workers
 */
interface WorkScheduler {
    fun init()

    /**
     * Cancels pending refresh work, then schedules refresh from the stored token.
     */
    fun initPostTokenRefresh()

    fun cancelRefreshWork()
}
