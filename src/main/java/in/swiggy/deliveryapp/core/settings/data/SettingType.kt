/*
 * Lists setting kinds; two constant names match the name strings of the settings shown here.
 */
package `in`.swiggy.deliveryapp.core.settings.data

enum class SettingType {
    AUTO_START,
    BATTERY_OPTIMIZATION,
    DRAW_OVER_OTHER_APPS,
}
