/*
 * Captures HSUIConfig as a Gson TypeToken for reflective deserialization.
 */
package co.belrabex.hyperkyc.data.network

import co.belrabex.hyperkyc.core.hv.models.HSUIConfig
import com.google.gson.reflect.TypeToken

class UiColorConfigTypeToken : TypeToken<HSUIConfig>()
