/*
 * Stand-in for the Walle channel reader (com.meituan.android.walle.WalleChannelReader), written
 * from this project's caller only. The packer writes the channel name as the text of the entry
 * META-INF/channel inside the APK; this reads it from the installed package.
 */
package com.meituan.android.walle

import android.content.Context
import java.io.File
import java.util.zip.ZipFile

object WalleChannelReader {
    private const val CHANNEL_ENTRY = "META-INF/channel"

    /**
     * The channel written into the installed APK, or defaultChannel when the APK or its channel
     * entry is missing or empty.
     */
    fun getChannel(context: Context, defaultChannel: String?): String? {
        val apk = context.applicationInfo.sourceDir?.let { File(it) }
        if (apk == null || !apk.isFile) return defaultChannel
        ZipFile(apk).use { zip ->
            val entry = zip.getEntry(CHANNEL_ENTRY) ?: return defaultChannel
            val channel = zip.getInputStream(entry).bufferedReader().use { it.readText() }.trim()
            return if (channel.isEmpty()) defaultChannel else channel
        }
    }
}
