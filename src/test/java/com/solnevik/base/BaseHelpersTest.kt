/*
 * The base helpers beside the databases: private files, the cache (file named by the key's MD5),
 * MD5 and the device id.
 */
package com.solnevik.base

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BaseHelpersTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun privateFileAndCacheRoundTrip() {
        assertTrue(app.writeStringToFile("甲子", "f.txt"))
        assertEquals("甲子", app.readFileString("f.txt"))
        assertEquals("", app.readFileString("missing.txt"))

        app.writeToCache("{\"t\":1}", "weather")
        assertTrue(File(app.filesDir, "weather".md5()).exists())
        assertEquals("{\"t\":1}", app.readCacheString("weather"))
    }

    @Test
    fun md5AndDeviceId() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", "abc".md5())
        val did = app.did()
        assertEquals(32, did.length)
        assertEquals(did, app.did())
    }
}
