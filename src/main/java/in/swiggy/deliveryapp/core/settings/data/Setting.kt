/*
 * Base for setting snapshots, identified only by a name string that each subclass fixes.
 */
package `in`.swiggy.deliveryapp.core.settings.data

open class Setting(
    val name: String
)
