/*
 * The lunar detail screen: the date of the "time" extra (today without it), its rows, and the
 * previous / next / today / back buttons, in portrait and in landscape.
 */
package com.solnevik.calendar.car

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import com.solnevik.base.toDateString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class LunarDetailTest {

    private val app = RuntimeEnvironment.getApplication()

    /** 2025-10-06：农历八月十五中秋节，乙巳年乙酉月戊申日 */
    private val midAutumn = Calendar.getInstance().apply { set(2025, Calendar.OCTOBER, 6) }.timeInMillis

    /**
     * The databases are unpacked first because the screen reads almanac rows; with a null time the
     * extra is left out, so the screen falls back to today.
     */
    private fun open(time: Long?): LunarDetailActivity {
        unpackDatabases(app)
        val intent = Intent(app, LunarDetailActivity::class.java)
        time?.let { intent.putExtra("time", it) }
        return Robolectric.buildActivity(LunarDetailActivity::class.java, intent).setup().get()
    }

    /**
     * Depth-first search that returns the view itself if it matches, otherwise the first match
     * among its children in order.
     */
    private fun View.find(match: (View) -> Boolean): View? =
            if (match(this)) this else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(match) } }

    private fun LunarDetailActivity.click(text: String) {
        // Buttons are found by their label, so a changed label makes the !! throw instead of
        // clicking.
        window.decorView.find { it is Button && it.text == text }!!.performClick()
    }

    private fun LunarDetailActivity.date() = lunarCmp.dateText.text.toString()

    /**
     * Joins the three extra rows with "|", so one assertion covers all of them.
     */
    private fun LunarDetailActivity.extras() = with(lunarCmp) { "${jsyqText.text}|${xsyjText.text}|${tszfText.text}" }

    @Test
    fun showsTheExtraDateAndItsRowsThenSteps() {
        val activity = open(midAutumn)
        with(activity.lunarCmp) {
            // The date text puts two spaces before the weekday.
            assertEquals("2025年10月06日  星期一", activity.date())
            assertEquals("八月十五  中秋节", lunarText.text.toString())
            assertEquals("乙巳年 [属蛇] 乙酉月 戊申日", "${gzYearText.text} ${gzMonthText.text} ${gzDayText.text}")
        }

        // Each button moves one day: back one, then forward two, ends one day after the extra's
        // date.
        activity.click("上一天")
        assertEquals("2025年10月05日  星期日", activity.date())
        activity.click("下一天")
        activity.click("下一天")
        assertEquals("2025年10月07日  星期二", activity.date())
        // 酉月己酉日：天恩；月建、月刑（酉自刑）
        assertEquals("天恩|月建 月刑|占大门外东北", activity.extras())
        activity.click("今天")
        // Only the date part is compared, because the weekday follows it.
        assertTrue(activity.date().startsWith(Calendar.getInstance().toDateString("yyyy年MM月dd日")))

        // The first ImageButton in the tree acts as back here, and the test expects the click to
        // finish the activity.
        activity.window.decorView.find { it is ImageButton }!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutTheExtraShowsToday() {
        assertTrue(open(null).date().startsWith(Calendar.getInstance().toDateString("yyyy年MM月dd日")))
    }

    @Test
    @Config(qualifiers = "land")
    fun landscapeShowsTheRowsAndSteps() {
        // 2026-12-18：农历冬月初十，丙午年庚子月丙寅日，almanac 数据库里有它的宜忌与吉神凶煞
        val activity = open(Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 18) }.timeInMillis)
        with(activity.lunarCmp) {
            assertEquals("冬月初十", lunarText.text.toString())
            assertEquals("丙午年 [属马] 庚子月 丙寅日", "${gzYearText.text} ${gzMonthText.text} ${gzDayText.text}")
            assertEquals("上任 栽种 求医 安葬 动土", jiText.text.toString())
            // The translation text holds each 宜 item with its vernacular, in the form
            // item：explanation.
            assertTrue(yiTransText.text.contains("纳财：收账、进货、购置产业。"))
        }
        assertEquals("天恩 时德 驿马|归忌|厨灶炉外正南", activity.extras())
        activity.click("上一天")
        // Stepping back and then forward returns to the original day, showing that the date text
        // follows each step.
        assertEquals("2026年12月17日  星期四", activity.date())
        activity.click("下一天")
        assertEquals("2026年12月18日  星期五", activity.date())
    }
}
