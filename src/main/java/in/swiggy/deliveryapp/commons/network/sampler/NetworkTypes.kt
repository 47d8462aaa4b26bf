/*
 * Holds the network type strings that NetworkSamplerImpl compares against ContextUtils results
 * when mapping a type to a connection quality.
 */
package `in`.swiggy.deliveryapp.commons.network.sampler

object NetworkTypes {

    const val TYPE_UNKNOWN = "uknown"
    const val TYPE_LTE = "LTE"
    const val TYPE_3G = "3G"
    const val TYPE_2G = "2G"

    fun getTypeUnknown(): String {
        return TYPE_UNKNOWN
    }

    fun getTypeLte(): String {
        return TYPE_LTE
    }

    fun getType3G(): String {
        return TYPE_3G
    }

    fun getType2G(): String {
        return TYPE_2G
    }
}
