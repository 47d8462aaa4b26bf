/*
 * TaskEntity helpers for status checks, location resolution and picking tasks to refetch.
 * getTaskLatLng parses the string from getTaskLocation, which prefers the suggested location only
 * when the remote config flag allows it. collectActiveTaskIds relies on the metadata and timestamp
 * checks defined here.
 */
package `in`.swiggy.deliveryapp.core.kotlin

import com.google.android.gms.maps.model.LatLng
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.data.entities.core.TaskEntity
import org.apache.commons.lang3.StringUtils

fun TaskEntity.hasNoMetadata(): Boolean = taskData.isNullOrEmpty()

// True when no local update time is stored or it differs from the server's one.
fun TaskEntity.hasUpdatedTimestamp(): Boolean =
    clientLastUpdatedTimeMillis?.let { it != lastUpdatedTimeMillis } ?: true

/**
 * These three checks need metadata and are case-sensitive, whereas isNotCompleted ignores case and
 * metadata.
 */
val TaskEntity.isCreated get() = !hasNoMetadata() && status == "CREATED"
val TaskEntity.isArrived get() = !hasNoMetadata() && status == "ARRIVED"
val TaskEntity.isTaskCompleted get() = !hasNoMetadata() && status == "COMPLETED"
val TaskEntity.isNotCompleted get() = !"COMPLETED".equals(status, ignoreCase = true)
/**
 * A missing key stringifies to "null", so only a value printing as exactly "true" counts.
 */
val TaskEntity.isInProgress get() = isNotCompleted && StringUtils.equals(extraFields?.get("inProgress").toString(), "true")
/**
 * Any step that is not a map, or a location that is not a String, yields null.
 */
val TaskEntity.suggestedLocation: String?
    get() = try {
        (((address?.get("metaData") as? Map<*, *>)?.get("suggestedAddressData") as? Map<*, *>)?.get("location") as? String)
    } catch (e: Exception) {
        null
    }

fun TaskEntity.getTaskLocation(firebaseRemoteConfig: FirebaseRemoteConfigApi): String {
    // A missing address gives the string "null".
    return (if (firebaseRemoteConfig.isDynamicGeofenceRadiusEnabled()) suggestedLocation else null)
        .takeIf { !it.isNullOrBlank() } ?: address?.get("location").toString()
}

fun TaskEntity.getTaskLatLng(swiggyFirebaseRemoteConfig: FirebaseRemoteConfigApi): LatLng? {
    // This expects "lat,lng", so "12.9,77.6" gives LatLng(12.9, 77.6). Fewer than two parts or
    // non-numeric text throws, and the catch returns null. Parts after the second are ignored.
    val location = getTaskLocation(swiggyFirebaseRemoteConfig).split(",")
    return try {
        LatLng(location[0].toDouble(), location[1].toDouble())
    } catch (e: Exception) {
        null
    }
}

/**
 * Tasks under shallow job legs are skipped even if they are out of sync.
 */
fun List<TaskEntity>.collectActiveTaskIds(shallowJobLegs: Set<Long>): List<Long> =
    filter { it.jobLegId !in shallowJobLegs && (it.hasNoMetadata() || it.hasUpdatedTimestamp()) }.map { it.taskId }

/**
 * For duplicate taskIds, the last entry wins.
 */
fun List<TaskEntity>.indexTasksById(): Map<Long, TaskEntity> = associateBy { it.taskId }
