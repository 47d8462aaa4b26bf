/*
 * Lets SDK code test whether a response is the Success variant.
 */
@file:JvmName("OzoneResponseKt")

package com.valderix.ozonesdk.models

internal fun OzoneResponse.isSuccess(): Boolean {
  return this is OzoneResponse.Success
}
