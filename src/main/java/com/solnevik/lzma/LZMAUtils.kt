/*
 * Decodes an LZMA-alone stream into a file through org.tukaani:xz, copying 8 KB at a time until
 * size bytes are written or the stream ends.
 */
package com.solnevik.lzma

import org.tukaani.xz.LZMAInputStream
import java.io.File
import java.io.InputStream

/**
 * Class: [LZMAUtils]
 * LZMA（.lzma，即 LZMA-alone）解压，解码交给 org.tukaani:xz
 */
object LZMAUtils {

    /**
     * Function: 把 input 中的 .lzma 流解码后写入 file，解码出错时抛出异常
     * size 为要写出的解码字节数，-1 表示未知：写到流结束（流头记录的大小或结束标记）
     */
    fun unCompress(input: InputStream, file: File, size: Long) {
        LZMAInputStream(input).use { lzma ->
            file.outputStream().use { out ->
                val buffer = ByteArray(8192)
                var left = if (size == -1L) Long.MAX_VALUE else size
                while (left > 0) {
                    // Each read asks for at most what is still owed, so a known size is never
                    // exceeded.
                    val n = lzma.read(buffer, 0, minOf(left, buffer.size.toLong()).toInt())
                    if (n == -1) break
                    out.write(buffer, 0, n)
                    left -= n
                }
            }
        }
    }
}
