package `in`.swiggy.l10n.library

interface OnSyncStopListener {
    /**
     * Called when a sync is stopped.
     */
    fun onSyncStopped()
}
