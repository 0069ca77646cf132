/*
 * Produces an uppercase hexadecimal MD5 digest of a string's UTF-8 bytes. encode obtains a
 * MessageDigest for each call, and hexString turns each byte into two characters through a shared
 * digit table.
 */
package com.solnevik.base

import android.text.TextUtils
import java.security.MessageDigest

object MD5 {

    private var ALGORITHM = "MD5"

    private var sHexDigits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

    fun encode(source: String): String {

        if (TextUtils.isEmpty(source)) {

            // Empty input returns an empty string and is never hashed.
            return ""

        }else{
        val bytes = source.toByteArray(Charsets.UTF_8)

        return try {
                // A new digest instance is created on every call and kept local to it; any
                // exception makes the result an empty string.
                val digest = MessageDigest.getInstance(ALGORITHM)

                val encodedBytes = digest.digest(bytes)

                hexString(encodedBytes)

        }catch (e:Throwable){
             ""
        }
        }

    }


    fun hexString(source: ByteArray?): String {
        return if (source == null || source.isEmpty()) {
            ""
        } else {
            val size = source.size
            var idx = 0
            val ret = CharArray(size * 2)
            for (i in 0 until size) {
                val b = source[i].toInt()
                // 取出这个字节的高4位，然后与0x0f与运算，得到一个0-15之间的数据，通过sHexDigits获取16进制字符
                ret[idx++] = sHexDigits[b ushr 4 and 0x0f]
                // 取出这个字节的低位，与0x0f与运算，得到一个0-15之间的数据，通过sHexDigits获取16进制字符
                ret[idx++] = sHexDigits[b and 0x0f]
            }
            // Sixteen digest bytes give 32 characters, uppercased even though the digit table is
            // lowercase.
            String(ret).toUpperCase()
        }

    }


}
