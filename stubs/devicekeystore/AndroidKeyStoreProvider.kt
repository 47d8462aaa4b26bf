// Stand-in for the device's Android keystore, which a JVM (Robolectric) lacks: a JCA provider
// named "AndroidKeyStore" that keeps AES keys in memory for this process. install() registers it;
// the auth SDK's encrypted default storage then runs its own code on top of it.
package devicekeystore

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

class AndroidKeyStoreProvider : Provider("AndroidKeyStore", "1.0", "in-memory Android keystore stand-in") {

    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", AesGenerator::class.java.name)
    }

    companion object {
        private val keys = ConcurrentHashMap<String, Key>()

        @JvmStatic
        fun install() {
            if (Security.getProvider("AndroidKeyStore") == null) {
                Security.addProvider(AndroidKeyStoreProvider())
            }
        }
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var alias: String? = null
        private var keySize = 256

        override fun engineInit(random: SecureRandom?) {}
        /**
         * Only the alias and key size are read from a KeyGenParameterSpec; purposes, modes,
         * padding and authentication settings are dropped, whereas Android's keystore enforces
         * them on every use.
         */
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            (params as? KeyGenParameterSpec)?.let {
                alias = it.keystoreAlias
                if (it.keySize > 0) keySize = it.keySize
            }
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) {
            keySize = keysize
        }
        override fun engineGenerateKey(): SecretKey {
            // A SunJCE key gives its raw bytes from getEncoded, unlike an Android keystore key,
            // which gives null; without an alias the key is returned but not kept.
            val key = KeyGenerator.getInstance("AES", "SunJCE").apply { init(keySize) }.generateKey()
            alias?.let { keys[it] = key }
            return key
        }
    }
}
