/*
 * The bundled databases: the first start's unpacking through InternalDBExtractActivity and its
 * markers, a damaged asset, and the README's lookups. InternalDB.instance lives as long as the JVM
 * (Robolectric keeps it between tests), so the start flows run on fresh instances, as a new process
 * would have; the activity's own work (unzipDb) runs here, never the activity (it ends the process).
 */
package com.solnevik.base

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class InternalDBTest {

    private val app = RuntimeEnvironment.getApplication()
    /** 首次 attach 的调用方是界面（Activity）；用 Application 启动 Activity 需要 FLAG_ACTIVITY_NEW_TASK */
    private val host = Robolectric.buildActivity(Activity::class.java).get()

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** 进程启动时的 attach（后台线程，阻塞到标志写入）；返回它启动的 Intent，并像解压 Activity 那样跑 unzipDb */
    private fun attachAtStart(db: InternalDB): Intent {
        val attach = thread { db.attachContext(host) }
        var started: Intent? = null
        waitUntil { shadowOf(host).nextStartedActivity?.also { started = it } != null }
        InternalDB.instance.unzipDb(app) { }
        waitUntil { !attach.isAlive }
        return started!!
    }

    @Test
    fun firstStartUnpacksSaaThroughTheExtractActivity() {
        val db = InternalDB()
        assertEquals(InternalDBExtractActivity::class.java.name, attachAtStart(db).component!!.className)
        assertEquals("1", app.readFileString(".wnldbver"))
        assertEquals("", app.readFileString(".wnldberr"))
        assertTrue(app.getDatabasePath("saa.dat").exists())
        // loc.dat 第一次查询时才解压
        assertFalse(app.getDatabasePath("loc.dat").exists())
        assertEquals(7, db.queryLocation(null, null, null).size)
        assertTrue(app.getDatabasePath("loc.dat").exists())
    }

    @Test
    fun damagedAssetWritesTheErrorMarkerAndIsRetriedAtNextStart() {
        InternalDB.DBNAME_ARR[0] = "lf.ttf" // 不是 LZMA 流的 asset 充当损坏的 saa.dat
        try {
            attachAtStart(InternalDB())
        } finally {
            InternalDB.DBNAME_ARR[0] = "saa.dat"
        }
        assertEquals("1", app.readFileString(".wnldberr"))
        assertEquals("数据库解压失败...您将不能获取到黄历/位置/周公解梦的相关信息", ShadowToast.getTextOfLatestToast())

        attachAtStart(InternalDB()) // 下一次进程启动：再解压一次
        assertEquals("", app.readFileString(".wnldberr"))
    }

    @Test
    fun lookupsAnswerTheReadmeExamples() {
        InternalDB.instance.unzipDb(app) { }
        waitUntil { app.readFileString(".wnldbver") == "1" }

        assertArrayEquals(arrayOf("祭拜祖先或神明。"), app.querySa("explain", arrayOf("prose"), "ancient = ?", arrayOf("祭祀")).single())
        assertArrayEquals(arrayOf("440106", "广东省", "广州市", "天河区", "23.125", "113.361"),
            app.queryLocation(null, "district = ?", arrayOf("天河区")).single())
        assertArrayEquals(arrayOf("梦见蛇咬人，主得大财。"), app.queryDream("dream", arrayOf("explain"), "keyword = ?", arrayOf("蛇")).single())

        // 2026-12-18：丙午年庚子月丙寅日，建除为满
        val day = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 18) }
        assertArrayEquals(arrayOf("祭祀 祈福 开市 交易 纳财 纳畜", "上任 栽种 求医 安葬 动土"), day.yjValue(app))
        assertArrayEquals(arrayOf("天恩 时德 驿马", "归忌", "厨灶炉外正南"), day.extraValue(app, arrayOf(EXTRA_JSYQ, EXTRA_XSYJ, EXTRA_TSZF)))
        assertEquals("收账、进货、购置产业。", "纳财".transVernacular(host))
    }
}
