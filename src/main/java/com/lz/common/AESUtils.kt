/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text without line breaks. Both companion functions turn the key and IV
 * strings into their UTF-8 bytes; KEY and IV are the constants meant for those parameters. Any
 * exception is printed and becomes an empty string.
 */
package com.lz.common

import android.util.Base64
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AESUtils {

    companion object{
        // The one placeholder key and IV (16 bytes, AES-128) of every call; the stand-in server's
        // data file holds the same key.
        const val KEY = "0123456789abcdef"
        const val IV = "0123456789abcdef"

        /**
         * The UTF-8 bytes of k must be 16, 24 or 32 long and those of i exactly 16, or init throws
         * and "" is returned; a 5-byte input pads to one 16-byte block, which encodes to 24 Base64
         * characters.
         */
        fun encryptAppPassword(sSrc: String, k: String, i: String):String {
            try {
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                val keySpec = SecretKeySpec(k.toByteArray(Charsets.UTF_8), "AES")
                val iv = IvParameterSpec(i.toByteArray(Charsets.UTF_8))
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv)
                val encrypted = cipher.doFinal(sSrc.toByteArray(StandardCharsets.UTF_8))
                val encodeToString =
                    Base64.encodeToString(encrypted, Base64.NO_WRAP)
                return encodeToString
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return "";
        }

        /**
         * The key and IV must be the ones used to encrypt; a wrong key, a wrong IV or damaged
         * Base64 usually fails the padding check in doFinal, and the caller gets "".
         */
        fun decryptAppPassword(src: String?, k: String, i: String):String {
            try {
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                val keySpec = SecretKeySpec(k.toByteArray(Charsets.UTF_8), "AES")
                val iv = IvParameterSpec(i.toByteArray(Charsets.UTF_8))
                cipher.init(Cipher.DECRYPT_MODE, keySpec, iv)
                val original: ByteArray = cipher.doFinal(Base64.decode(src, Base64.NO_WRAP))
                return String(original,StandardCharsets.UTF_8)
            } catch (e: Exception) {
                e.printStackTrace()
                return "";
            }
        }
    }
}
