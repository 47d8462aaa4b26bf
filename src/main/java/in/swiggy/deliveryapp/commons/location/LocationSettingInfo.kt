/*
 * Immutable snapshot pairing whether location is on with an optional mode; equality and hashing
 * use both fields, so equal snapshots compare equal.
 */
package `in`.swiggy.deliveryapp.commons.location

class LocationSettingInfo(
    val status: Boolean,
    val mode: Int?
) {
    override fun toString(): String {
        return "LocationSettingInfo(status=$status, mode=$mode)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocationSettingInfo) return false

        if (status != other.status) return false
        if (mode != other.mode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = if (status) 1 else 0
        // A null mode hashes as 0, so (true, null) gives 1*31+0 = 31.
        result = 31 * result + (mode?.hashCode() ?: 0)
        return result
    }
}
