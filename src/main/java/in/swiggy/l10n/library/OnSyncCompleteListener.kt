package `in`.swiggy.l10n.library

interface OnSyncCompleteListener {
    /**
     * Callback for sync complete.
     */
    fun onSyncComplete()
}
