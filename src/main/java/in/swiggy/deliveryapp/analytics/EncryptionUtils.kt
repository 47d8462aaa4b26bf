/*
 * Encrypts a string with AES in CBC mode with PKCS7 padding, using key and IV bytes taken from
 * fixed strings, and returns the ciphertext as Base64 text.
 */
package `in`.swiggy.deliveryapp.analytics

import android.util.Base64
import timber.log.Timber
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

fun encrypt(message: String): String? {
    try {
        val key = "YOUR_AES_KEY_16B"
        val c = Cipher.getInstance("AES/CBC/PKCS7Padding")
        val secretKeySpec = SecretKeySpec(key.toByteArray(), "AES")
        val init = "0000000000000000"
        val iv = IvParameterSpec(init.toByteArray())
        c.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv)
        val encryptedValue = Base64.encodeToString(c.doFinal(message.toByteArray(Charset.forName("UTF8"))), Base64.DEFAULT)
        Timber.d("encrypt() returned: $encryptedValue")
        return encryptedValue

    } catch (e: Exception) {
        // Any Exception from cipher setup or encryption yields null, and CleverTapAnalytics then
        // skips the login that needs the result.
        return null
    }
}
