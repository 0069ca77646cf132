/*
 * These tests drive MainActivity under Robolectric on a fixed 720x1280 mdpi screen. Before each
 * one, setUp resets the shared appDate and isShown state and the settings, and unpacks the
 * databases; start then writes a weather record to the cache before building the activity.
 * Interaction goes through dispatched touch events and performClick, and frames() then advances
 * the main looper and redraws so MonthFlowView's page scroll finishes before titles are read. The
 * checks cover the month grid, the lunar and weather cards, the once-a-day limit prompt and the
 * dialogs the buttons open.
 */
package com.solnevik.calendar.car

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solnevik.base.toDateString
import com.solnevik.base.ui.MonthFlowView
import com.solnevik.base.ui.MonthView
import com.solnevik.base.writeToCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val today = Calendar.getInstance()

    @Before
    fun setUp() {
        // appDate and isShown outlive each activity, and the tests change the settings, so all of
        // them are reset here before the activity reads them.
        appDate.timeInMillis = today.timeInMillis
        isShown = false
        app.appSet().apply { showWeather = true; showLimit = true; limitAlertDate = "" }
        // The databases must be in place before start builds the activity.
        unpackDatabases(app)
    }

    private fun record(limitDay: String = today.toDateString("yyyy-MM-dd")): String {
        val d = today.toDateString("yyyy-MM-dd")
        // One day record serves as both current and forecast; the limit entry's date defaults to
        // today, and an older date makes it expired.
        val day = """{"d":"$d","wt":1,"tl":"-6","th":"3","aqi":{"pm25":"88","index":120,"grade":"轻度"}}"""
        return """{"wer":{"data":{"c":"北京","cityCode":"101010100","curr":$day,"fcd":[$day]}},""" +
                """"limit":[{"date":"$limitDay 00:00:00","limitNum":"38"}]}"""
    }

    private fun start(weather: String? = record()): MainActivity {
        // With null, no weather record is written for that start.
        weather?.let { app.writeToCache(it, MainActivity.WEATHER_CACHE) }
        // The due main-looper work runs after setup, so posted renders finish before the asserts.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idleMain() }
    }

    /**
     * A view followed by all of its descendants, parents before children.
     */
    private fun View.tree(): List<View> =
        listOf(this) + (if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).tree() } else emptyList())

    private inline fun <reified T : View> View.all() = tree().filterIsInstance<T>()

    private fun View.text(text: String) = all<TextView>().first { it.text == text }

    /**
     * single() fails unless exactly one MonthFlowView is on screen.
     */
    private fun MainActivity.grid() = window.decorView.all<MonthFlowView>().single().displayView() as MonthView

    private fun MainActivity.tap(view: View, index: Int) {
        // Converts a grid index to its cell centre in a 7 x 6 grid; index 9 on a 700x600 view
        // gives x = 100 * 2.5 = 250 and y = 100 * 1.5 = 150.
        val x = view.width / 7f * (index % 7 + 0.5f)
        val y = view.height / 6f * (index / 7 + 0.5f)
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        frames()
    }

    /** Stands in for the host's frames: a draw every 16 ms runs MonthFlowView's page scroll. */
    private fun MainActivity.frames() = repeat(60) {
        // Each of the 60 steps advances the clock 16 ms and then draws, giving the scroll about
        // 960 ms to settle.
        idleMain(16)
        window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
    }

    private fun title(a: MainActivity) = a.mainUI.monthComponent.dateTitle.text.toString()

    private fun month(offset: Int) = (today.clone() as Calendar).apply { add(Calendar.MONTH, offset) }.toDateString("yyyy年MM月")

    @Test
    fun startShowsTodaysMonthAndCards() {
        val a = start()
        // The expected value is the channel the application falls back to when the APK carries no
        // channel entry.
        assertEquals("unknow", (app as Car).channel)
        assertEquals(month(0), title(a))
        val grid = a.grid()
        assertEquals(42, grid.drawData.size)
        assertTrue(grid.drawData[grid.getIndexAtDate(today)].isToday)
        // Every cell in the grid is expected to carry a non-null caption.
        assertTrue(grid.drawData.all { it.festivalTxt != null })
        // Today's card shows the time; a selected day shows only MM月dd日 (see the tap test below).
        assertEquals(today.toDateString("MM月dd日 HH:mm"), a.mainUI.lunarComponent.dateText.text)
        assertTrue(a.mainUI.lunarComponent.yiText.text.isNotEmpty())
    }

    @Test
    @Config(qualifiers = "+land")
    fun startsInLandscape() {
        val a = start(null)
        assertEquals(month(0), title(a))
        // Landscape shows the R.id.spline divider, and with no weather record the limit container
        // is hidden.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.spline)!!.visibility)
        assertEquals(View.GONE, a.mainUI.limitContainer!!.visibility)
    }

    @Test
    fun selectingADayRendersTheCardsAndANeighbourDaySwitchesTheMonth() {
        val a = start()
        val grid = a.grid()
        // Picks a neighbour of today: the next cell if today is the month's first cell, otherwise
        // the previous one, so the tap always changes the day.
        val index = grid.getIndexAtDate(today).let { if (it == grid.firstIndex) it + 1 else it - 1 }
        grid.setSelectIndex(index)
        grid.setSelectIndex(-1)
        idleMain()
        a.tap(grid, index)
        val picked = grid.drawData[index].date
        // The tap writes the picked day into the shared appDate, compared here by day only.
        assertEquals(picked.toDateString("yyyy-MM-dd"), appDate.toDateString("yyyy-MM-dd"))
        assertEquals(picked.toDateString("MM月dd日"), a.mainUI.lunarComponent.dateText.text)
        // Cell 41 is always past the month's end, because firstIndex is at most 6 and endIndex at
        // most 6 + 30 = 36, so tapping it moves to the next month.
        a.tap(grid, 41)
        assertEquals(month(1), title(a))
    }

    @Test
    fun monthButtonsAndTodayButtonsMoveTheGrid() {
        val a = start()
        val root = a.window.decorView
        root.text("下个月").performClick(); a.frames()
        assertEquals(month(1), title(a))
        root.text("上个月").performClick(); a.frames()
        root.text("上个月").performClick(); a.frames()
        // One step forward and two back end one month before today's month.
        assertEquals(month(-1), title(a))
        a.mainUI.monthComponent.todayView.performClick(); a.frames()
        assertEquals(month(0), title(a))
        root.text("下个月").performClick(); a.frames()
        // The lunar card's today button must also bring the grid back to today's month and reset
        // appDate to today.
        a.mainUI.lunarComponent.todayView.performClick(); a.frames()
        assertEquals(month(0), title(a))
        assertEquals(today.toDateString("yyyy-MM-dd"), appDate.toDateString("yyyy-MM-dd"))
    }

    @Test
    fun lunarCardShowsLunarDateGanzhiTermAndAlmanac() {
        val card = start(null).mainUI.lunarComponent
        card.renderDate(Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 22) }, false)
        idleMain()
        assertEquals("12月22日", card.dateText.text)
        // With no festival the text still ends in two spaces after the weekday.
        assertEquals("冬月十四  星期二  ", card.festText.text)
        assertEquals("丙午年  庚子月  庚午日  [属马]", card.lunarText.text)
        assertEquals(View.VISIBLE, card.termLayout.visibility)
        assertEquals("冬至", card.termText.text)
        assertTrue(card.yiText.text.isNotEmpty() && card.yiText.text != "-")
        val queue = StringBuilder().also { sb -> Looper.getMainLooper().dump({ sb.appendLine(it) }, "") }
        // The dump of the main looper's queue must list LunarCardUIComponent on exactly one line
        // after renderDate and idleMain.
        assertEquals(1, queue.lines().count { "LunarCardUIComponent" in it })
    }

    @Test
    fun lunarCardOpensTheDetailScreenForItsDate() {
        val a = start()
        (a.mainUI.lunarComponent.dateText.parent.parent.parent as View).performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(LunarDetailActivity::class.java.name, intent.component!!.className)
        // The card's own _date travels as the "time" extra that the detail screen reads.
        assertEquals(a.mainUI.lunarComponent._date.timeInMillis, intent.getLongExtra("time", 0))
    }

    @Test
    fun weatherCardFollowsDataAndSettings() {
        val a = start()
        val w = a.mainUI.weatherComponent
        assertEquals(View.VISIBLE, w.weatherLayout.visibility)
        assertEquals(View.VISIBLE, w.limitLayout.visibility)
        assertEquals("3", w.limit0.text)
        // The AQI badge's drawable level is set to the record's index, 120.
        assertEquals(120, w.areaValue.background.level)
        appDate.add(Calendar.DATE, 1)
        a.render()
        // One day past the record's only limit date, render hides the limit container.
        assertEquals(View.GONE, a.mainUI.limitContainer!!.visibility)
        // appDate is restored so the later renders use today's limit entry again.
        appDate.timeInMillis = today.timeInMillis
        // Weather code 1 at noon maps to R.drawable.nd1.
        assertEquals(R.drawable.nd1, WeatherInfo("", "", "", 0, "", 1, "", "").wtImage(app.resources, (today.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 12) }))
        app.appSet().showLimit = false
        a.render()
        // showLimit off hides only the limit layout; showWeather off hides only the weather
        // layout; both off hide the whole container.
        assertEquals(View.GONE, w.limitLayout.visibility)
        app.appSet().apply { showLimit = true; showWeather = false }
        a.render()
        assertEquals(View.GONE, w.weatherLayout.visibility)
        assertEquals(View.VISIBLE, w.limitLayout.visibility)
        app.appSet().showLimit = false
        a.render()
        assertEquals(View.GONE, a.mainUI.limitContainer!!.visibility)
    }

    @Test
    fun expiredLimitPromptsOnceADayAndClosingTheLimitRerenders() {
        val a = start(record("2000-01-01"))
        val dialog = ShadowDialog.getLatestDialog() as LimitDialog
        assertTrue(dialog.isShowing)
        // An expired limit opens LimitDialog at start and stores today in limitAlertDate, which
        // limits the prompt to once a day.
        assertEquals(today.toDateString("yyyy-MM-dd"), app.appSet().limitAlertDate)
        dialog.window!!.decorView.text("关闭限行").performClick()
        assertFalse(dialog.isShowing)
        // The close button dismisses the dialog, turns showLimit off and rerenders the weather
        // card without the limit layout.
        assertFalse(app.appSet().showLimit)
        assertEquals(View.GONE, a.mainUI.weatherComponent.limitLayout.visibility)
        isShown = false
        app.appSet().showLimit = true
        a.render()
        // Even with isShown reset and the limit back on, no new dialog opens, because
        // limitAlertDate already holds today.
        assertEquals(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun settingsButtonWeatherAndLimitTapsOpenTheirDialogs() {
        val a = start()
        a.mainUI.settingBtn.performClick()
        val setting = ShadowDialog.getLatestDialog() as SettingUI
        assertTrue(setting.isShowing)
        (setting.window!!.decorView.all<ViewGroup>().first { it.hasOnClickListeners() }).performClick()
        assertFalse(setting.isShowing)
        a.mainUI.weatherComponent.weatherLayout.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is SettingUI)
        // The weather layout opens the settings dialog, and the limit layout opens a showing
        // LimitDialog.
        a.mainUI.weatherComponent.limitLayout.performClick()
        val limit: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(limit is LimitDialog && limit.isShowing)
    }
}
