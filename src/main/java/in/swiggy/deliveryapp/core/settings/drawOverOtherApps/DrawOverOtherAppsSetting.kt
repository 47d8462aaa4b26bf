/*
 * Carries whether the app may draw over other apps; unlike the battery setting, the value cannot
 * be null.
 */
package `in`.swiggy.deliveryapp.core.settings.drawOverOtherApps

import `in`.swiggy.deliveryapp.commons.utils.ValueHolder
import `in`.swiggy.deliveryapp.core.settings.data.Setting

class DrawOverOtherAppsSetting(
    val enabled: ValueHolder<Boolean>
) : Setting(name = "DRAW_OVER_OTHER_APPS")
