/*
 * Pairs a nugget identifier with a type; defaults allow no-argument construction.
 */
package com.renrirel.knownuggetssdk.modelClasses

data class NuggetId(var nuggetID : String = "", var type: String = "")
