/*
 * Receives a call's finished RequestMetadata; NetworkMetricsLogger reports the slow ones.
 */
package `in`.swiggy.deliveryapp.core.network.listener

interface RequestMetadataLogger {
    fun log(metaData: RequestMetadata)
}
