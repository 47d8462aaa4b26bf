/*
 * Unwraps a nested token in two stages: the compact JWE is decrypted with a base64 AES key, and
 * its plaintext is parsed as a compact JWS read with a base64 X.509 EC public key. Both keys are
 * built before any parsing, and no errors are caught here.
 */
package `in`.swiggy.shieldSdk.playIntegrity.utils

import android.util.Base64
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import javax.crypto.spec.SecretKeySpec
import org.jose4j.jwe.JsonWebEncryption
import org.jose4j.jws.JsonWebSignature
import org.jose4j.jwx.JsonWebStructure
import org.jose4j.lang.JoseException

object IntegrityUtils {

    private const val AES_KEY_TYPE = "AES"
    private const val EC_KEY_TYPE = "EC"

    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class, JoseException::class)
    fun decryptPayLoad(
        payload: String,
        decryptKey: String,
        verifyKey: String
    ): String {
        // Invalid base64 throws IllegalArgumentException here, before any token parsing.
        val decodedDecryptKey = Base64.decode(decryptKey, Base64.DEFAULT)
        val decrptKey = SecretKeySpec(decodedDecryptKey, AES_KEY_TYPE)

        val decodedVerifyKey = Base64.decode(verifyKey, Base64.DEFAULT)
        val keyFactory: KeyFactory = KeyFactory.getInstance(EC_KEY_TYPE)
        val x509publicKey = X509EncodedKeySpec(decodedVerifyKey)
        // The key bytes must be an X.509 encoding, or InvalidKeySpecException is thrown.
        val publicKey: PublicKey = keyFactory.generatePublic(x509publicKey)

        // A token that parses as another structure fails this cast with ClassCastException.
        val jwe: JsonWebEncryption = JsonWebStructure.fromCompactSerialization(payload) as JsonWebEncryption
        jwe.key = decrptKey
        val plaintext = jwe.payload
        val jws: JsonWebSignature = JsonWebStructure.fromCompactSerialization(plaintext) as JsonWebSignature
        // With the key set, jose4j checks the signature when the payload is read.
        jws.key = publicKey
        return jws.payload
    }

}
