/*
 * String constants for device manufacturer names, some as vals and some as compile-time consts.
 */
package `in`.swiggy.deliveryapp.commons

object Manufacturers {
    val honor = "honor"
    val huawei = "huawei"
    val oppo = "oppo"
    val vivo = "vivo"
    val xiaomi = "xiaomi"
    const val NOKIA = "nokia"
    const val LETV = "letv"
    const val SAMSUNG = "samsung"
}
