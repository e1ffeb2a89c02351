package se.belleto.calritix.lib.storages.login.utils

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import se.belleto.calritix.core.datastorage.loadStoredValue
import se.belleto.calritix.core.datastorage.storeValue
import se.belleto.calritix.lib.storages.login.LoginPrefs

/**
 * AES/CBC encryption of small stored values (the remembered profile). The key is made once per
 * installation and kept in the login preferences; each encryption takes a fresh random IV, which
 * is stored in front of the cipher text. Text in and out is Base64.
 */
object SimpleCrypto {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val IV_SIZE = 16

    /** The Base64 of IV + cipher text, or null when encryption fails. */
    fun encrypt(input: String): String? = runCatching {
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key(), IvParameterSpec(iv))
        Base64.encodeToString(iv + cipher.doFinal(input.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }.getOrNull()

    /** The plain text of what [encrypt] gave, or null when it does not decrypt. */
    fun decrypt(hashString: String): String? = runCatching {
        val bytes = Base64.decode(hashString, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key(), IvParameterSpec(bytes.copyOfRange(0, IV_SIZE)))
        String(cipher.doFinal(bytes.copyOfRange(IV_SIZE, bytes.size)), Charsets.UTF_8)
    }.getOrNull()

    private fun key(): SecretKeySpec {
        val stored = loadStoredValue(LoginPrefs.CryptoKey).orEmpty()
        val encoded = stored.ifEmpty {
            Base64.encodeToString(KeyGenerator.getInstance("AES").apply { init(128) }.generateKey().encoded, Base64.NO_WRAP)
                .also { storeValue(LoginPrefs.CryptoKey, it) }
        }
        return SecretKeySpec(Base64.decode(encoded, Base64.NO_WRAP), "AES")
    }
}
