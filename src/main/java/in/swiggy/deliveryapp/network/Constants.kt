/*
 * Holds integer codes as compile-time constants in a companion object, so they are referenced
 * without an instance.
 */
package `in`.swiggy.deliveryapp.network

class Constants {

    companion object {
        const val NETWORK_NOT_AVAILABLE_CODE = 601
        const val MAP_NOT_AVAILABLE_CODE = 651
        const val NETWORK_TIMEOUT = 650
        const val MAP_LAUNCH_ERROR_ISSUE = 652
        const val MAP_LAUNCH_SUCCESS = 653
        const val NETWORK_FAILURE_OTHER = 1000
    }
}
