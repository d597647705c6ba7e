/*
 * Wraps RSA encryption and decryption, HMAC-SHA1 and MD5 for callers that exchange text as Base64.
 * The RSA keys come Base64-encoded from native functions, which the init block makes callable by
 * loading the native library on first use of the object. Text calls run from encryptByPublicKey or
 * decryptByPrivateKey through the String helpers, which handle Base64 and UTF-8, down to the
 * byte-level cipher methods. The RSA paths catch every exception and return an empty string or
 * empty array, so an empty result is what a failure looks like.
 */
package com.cydalia.common.utils

import android.util.Base64
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object EncryptUtils {

    init {
        // Runs once, when the object is first touched; until it has run, the two external key
        // getters cannot be resolved.
        System.loadLibrary("wccencrypt")
    }

    // Base64 编码的公钥
    external fun getRSAPublicKey(): String

    // Base64 编码的私钥
    external fun getRSAPrivateKey(): String

    /*
        将 byte 数组转换为 Base64 字符串
     */
    fun encodeBase64(bytes: ByteArray): String {
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    fun decodeBase64(data: String): ByteArray { // 将 Base64 字符串转换为 byte 数组
        return Base64.decode(data, Base64.NO_WRAP)
    }

    /*
        使用 RSA 算法 私钥 解密data 使用 /ECB/OAEPWithSHA-1AndMGF1Padding 填充形式
     */
    fun decryptByPrivateKey(data: String): String {
        // Expects data as Base64 of the ciphertext; the native key is decoded from Base64 and read
        // as PKCS#8 in rsaPrivateDecrypt.
        val key = getRSAPrivateKey()
        return decryptStringWithKey(data, key)
    }

    /**
     * Decodes both inputs from Base64, decrypts, and reads the plaintext bytes as UTF-8, which is
     * how Kotlin's String(ByteArray) decodes. Malformed Base64 throws here and yields an empty
     * string. A failed decryption comes back from rsaPrivateDecrypt as an empty array, which also
     * becomes an empty string.
     */
    fun decryptStringWithKey(s: String, key: String): String {
        var data = ""
        try {
            // 数据使用 Base64 传输的， 需要解码
            val dataByteArray = decodeBase64(s)
            val keyByteArray = decodeBase64(key)
            data = String(rsaPrivateDecrypt(dataByteArray, keyByteArray))
        } catch (e: Exception) {

        }
        return data
    }

    /**
     * keyByte must be a DER PKCS#8 RSA private key, and data must be one OAEP block as long as the
     * key modulus, for example 256 bytes for a 2048-bit key. A wrong key, wrong padding or altered
     * ciphertext throws inside and comes back as an empty array.
     */
    fun rsaPrivateDecrypt(data: ByteArray, keyByte: ByteArray): ByteArray {
        val encrypted: ByteArray
        try {
            val privateKey: PrivateKey
            // 通过系统提供的 KeyFactory 获取一个密钥工厂，然后用密钥工厂生成密钥
            val pkcs8KeySpec = PKCS8EncodedKeySpec(keyByte)
            val keyFactory = KeyFactory.getInstance("RSA")

            privateKey = keyFactory.generatePrivate(pkcs8KeySpec)

            // 生成一个真正的加密 或者 加密工具
            val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")
            cipher.init(Cipher.DECRYPT_MODE, privateKey)
            encrypted = cipher.doFinal(data)
        } catch (e: Exception) {
            return ByteArray(0)
        }

        return encrypted
    }


    /*
        使用 RSA 算法 公钥 加密data 使用 /ECB/OAEPWithSHA-1AndMGF1Padding 填充形式
     */
    fun encryptByPublicKey(data: String): String {
        val key = getRSAPublicKey()
        return encryptStringWithKey(data, key)
    }

    /**
     * The reverse of decryptStringWithKey: plaintext goes in as UTF-8 bytes and the ciphertext
     * comes out as Base64 with no line breaks. An empty array from rsaPublicEncrypt encodes to an
     * empty string, so every failure returns an empty string.
     */
    fun encryptStringWithKey(s: String, key: String): String {
        var data = ""
        try {
            val dataByteArray = s.toByteArray() // 被加密的对象， 不能直接用String类型传过来
            val keyByteArray = decodeBase64(key)
            data = encodeBase64(rsaPublicEncrypt(dataByteArray, keyByteArray))
        } catch (e: Exception) {

        }
        return data
    }

    /**
     * keyByte must be a DER X.509 SubjectPublicKeyInfo. OAEP with SHA-1 leaves room for the
     * modulus size minus 42 bytes of plaintext, so a 2048-bit key takes at most 256 − 42 = 214
     * bytes, and longer input throws and returns an empty array. The padding is random, so the
     * same input encrypts differently on each call.
     */
    fun rsaPublicEncrypt(data: ByteArray, keyByte: ByteArray): ByteArray {
        val encryptedData: ByteArray
        try {
            val x509KeySpec = X509EncodedKeySpec(keyByte)
            val keyFactory = KeyFactory.getInstance("RSA")
            val publicKey = keyFactory.generatePublic(x509KeySpec)

            val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            encryptedData = cipher.doFinal(data)
        } catch (e: Exception) {
            return ByteArray(0)
        }
        return encryptedData
    }


    /**
     * Key and text are both taken as UTF-8, and the result is the raw 20-byte MAC. Unlike the RSA
     * methods, exceptions here reach the caller.
     */
    fun hmacSha1(encryptText: String, encryptKey: String): ByteArray {
        val key = SecretKeySpec(encryptKey.toByteArray(Charset.forName("UTF-8")), "HmacSHA1")
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(key)
        return mac.doFinal(encryptText.toByteArray(Charset.forName("UTF-8")))
    }

    /**
     *  生成32位MD5摘要
     */
    fun md5Hex(encryptText: String): String {
        return try {
            // 创建具有指定算法名称的信息摘要
            val md = MessageDigest.getInstance("MD5")
            // 使用指定的字节数组对摘要进行最后的更新，然后完成摘要计算
            val results = md.digest(encryptText.toByteArray())
            // 将得到的字节数组变成字符串返回
            val sb = StringBuffer()
            // Masking with 0xff turns a negative byte such as -1 into 255, shown as "ff". Values
            // below 16 get a leading zero, so 10 gives "0a", and 16 digest bytes always make 32
            // lowercase hex characters.
            for (b in results) {
                val n = b.toInt() and 0xff
                var s = Integer.toHexString(n)
                if (s.length < 2) s = "0$s"
                sb.append(s)
            }
            sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Gives the same 16-byte digest as md5Hex without hex formatting, or an empty array if MD5 is
     * unavailable.
     */
    fun md5Bytes(encryptText: String): ByteArray {
        return try {
            // 创建具有指定算法名称的信息摘要
            val md = MessageDigest.getInstance("MD5")
            // 使用指定的字节数组对摘要进行最后的更新，然后完成摘要计算
            val results = md.digest(encryptText.toByteArray())
            results
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ByteArray(0)
        }
    }

}
