/*
 * States that ProfileConfigStore.getStatus derives from the stored profile.
 */
package `in`.swiggy.deliveryapp.core.configs.profile

enum class ProfileStatus {
    LOGGED_OUT,
    ON_DUTY,
    OFF_DUTY
}
