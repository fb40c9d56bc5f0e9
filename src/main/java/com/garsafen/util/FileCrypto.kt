/*
 * Decrypts an AES-CBC file into a new file by streaming it through a CipherOutputStream. The input
 * starts with an 8-byte header that is skipped, then a 16-byte IV, then the ciphertext; the key is
 * the UTF-8 bytes of a string. decryptFile runs the read loop, createCipher and buildKeySpec build
 * the cipher, and closeQuietly handles cleanup when an IOException occurs.
 */
package com.garsafen.util

import android.util.Log
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object FileCrypto {

    private val utf8Charset: Charset = StandardCharsets.UTF_8

    fun decryptFile(sourceFile: File?, outputDir: String?, outputName: String?, secretKey: String): File? {
        var encryptedStream: FileInputStream? = null
        var outStream: CipherOutputStream? = null
        try {
            encryptedStream = FileInputStream(sourceFile)
            // Reading and discarding these bytes moves the stream to the IV; without this read,
            // the header would be taken as the IV.
            encryptedStream.read(ByteArray(8)) // skip header
            val iv = ByteArray(16)
            encryptedStream.read(iv)

            val outFile = File(outputDir, outputName)
            val cipher = createCipher(secretKey, Cipher.DECRYPT_MODE, iv)
            outStream = CipherOutputStream(FileOutputStream(outFile), cipher)

            val buffer = ByteArray(2048)
            var readCount: Int
            while (encryptedStream.read(buffer).also { readCount = it } >= 0) {
                outStream.write(buffer, 0, readCount)
                outStream.flush()
            }
            // Closing the cipher stream runs the final step, which writes the last block and
            // strips the PKCS7 padding.
            outStream.close()
            closeQuietly(encryptedStream)
            return outFile
        } catch (e: IOException) {
            closeQuietly(outStream)
            closeQuietly(encryptedStream)
            return null
        }
    }

    private fun createCipher(key: String, opmode: Int, iv: ByteArray): Cipher? {
        return try {
            val keySpec = buildKeySpec(key)
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(opmode, keySpec, IvParameterSpec(iv))
            cipher
        } catch (e: Exception) {
            Log.e("dev---->initFile=", e.toString())
            null
        }
    }

    fun buildKeySpec(secretKey: String): SecretKeySpec {
        // AES needs 16, 24 or 32 key bytes, so the string must encode to one of those lengths in
        // UTF-8.
        return SecretKeySpec(secretKey.toByteArray(utf8Charset), "AES")
    }

    private fun closeQuietly(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: Exception) {
                Log.e("dev---->closeStream = ", e.toString())
            }
        }
    }
}
