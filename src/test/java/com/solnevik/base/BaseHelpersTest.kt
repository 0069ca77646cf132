/*
 * The base helpers beside the databases: private files, the cache (file named by the key's MD5),
 * MD5, the device id, the mac address and the API reply wrappers' success rules.
 */
package com.solnevik.base

import android.content.Context
import android.net.wifi.WifiManager
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BaseHelpersTest {

    /**
     * Each test reads and writes through this one Application, so its files directory and system
     * services back every extension function checked below.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun privateFileAndCacheRoundTrip() {
        // The write reports success as a Boolean, and the non-ASCII text checks that the round
        // trip keeps the characters intact.
        assertTrue(app.writeStringToFile("甲子", "f.txt"))
        assertEquals("甲子", app.readFileString("f.txt"))
        // A missing file is expected to read as an empty string rather than throwing.
        assertEquals("", app.readFileString("missing.txt"))

        app.writeToCache("{\"t\":1}", "weather")
        // The file name is checked directly, apart from readCacheString, because the cache file is
        // named by the key's MD5.
        assertTrue(File(app.filesDir, "weather".md5()).exists())
        assertEquals("{\"t\":1}", app.readCacheString("weather"))
    }

    @Test
    fun md5AndDeviceId() {
        // The expected digest is uppercase hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", "abc".md5())
        val did = app.did()
        // The id is expected to be 32 characters, and a second call must return the same value.
        assertEquals(32, did.length)
        assertEquals(did, app.did())
    }

    @Test
    fun macFromWifiInfoOrEmpty() {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
        shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff")
        assertEquals("aa:bb:cc:dd:ee:ff", app.mac())
        shadowOf(info).setMacAddress(null)
        // A null MAC on the connection info must come back as an empty string, not null.
        assertEquals("", app.mac())
    }

    @Test
    fun replySuccessNeedsHttp200AndStatus() {
        fun obj(http: Int, body: String) = JSONResponse(http, null, JSONObject.parseObject(body), emptyMap())
        // Success needs HTTP 200 and a matching status: status 1 fails against an explicit 0, and
        // HTTP 500 fails even with status 200.
        assertTrue(obj(200, "{\"status\":200}").isSuccess())
        assertFalse(obj(200, "{\"status\":1}").isSuccess(0))
        assertFalse(obj(500, "{\"status\":200}").isSuccess())
        // The array wrapper exposes success as a property; with an empty array the HTTP code alone
        // decides it.
        assertTrue(JSONArrResponse(200, null, JSONArray(), emptyMap()).isSuccess)
        assertFalse(JSONArrResponse(404, null, JSONArray(), emptyMap()).isSuccess)
    }
}
