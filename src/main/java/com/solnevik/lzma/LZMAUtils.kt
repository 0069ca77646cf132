package com.solnevik.lzma

import org.tukaani.xz.LZMAInputStream
import java.io.DataInputStream
import java.io.File
import java.io.InputStream

/**
 * Class: [LZMAUtils]
 * LZMA（.lzma，即 LZMA-alone）解压，解码交给 org.tukaani:xz
 */
object LZMAUtils {

    /**
     * Function: 把 input 中的 .lzma 流解码后写入 file
     * size 为解码后的字节数，-1 表示未知（以流头记录的大小或结束标记为准）；解码出错时抛出异常
     */
    fun unCompress(input: InputStream, file: File, size: Long) {
        val lzma = if (size == -1L) {
            LZMAInputStream(input)
        } else {
            // 自己读出流头：1 字节属性、4 字节字典大小（小端），跳过头里的 8 字节大小，改用给定的 size
            val header = DataInputStream(input)
            val props = header.readByte()
            var dictSize = 0
            for (i in 0 until 4) {
                dictSize = dictSize or (header.readUnsignedByte() shl (8 * i))
            }
            header.skipBytes(8)
            LZMAInputStream(header, size, props, dictSize)
        }
        lzma.use { decoded ->
            file.outputStream().use { decoded.copyTo(it) }
        }
    }
}
