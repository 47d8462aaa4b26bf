package `in`.swiggy.deliveryapp.helper

import android.util.Base64

import java.util.UUID

/**
 * Creates a random nonce, by generating a [java.util.UUID], stringifying it, and then
 * converting it into base 64 (as URL safe and filename safe).
 */
fun createNonce(): String {
    return createBase64Uuid()
}

/**
 * Encodes the 36-character UUID text, not its 16 raw bytes. 36 bytes encode to exactly 48 URL-safe
 * characters, with no padding or line breaks.
 */
fun createBase64Uuid(): String {
    val uuidBytes = UUID.randomUUID()
        .toString()
        .toByteArray()

    return Base64.encodeToString(uuidBytes, Base64.URL_SAFE + Base64.NO_WRAP + Base64.NO_PADDING)
}
