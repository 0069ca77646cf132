/*
 * The base UI kit: the simple month and week controllers, RoundRectDrawable and SwitchButton.
 */
package com.solnevik.base.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.solnevik.base.isTomonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class BaseUiKitTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A DateListener that ignores every callback, so controllers can be built without a host
     * screen.
     */
    private val listener = object : DateListener {
        override fun onDateChanaged(calendar: Long) {}
        override fun onPageChangeBegin() {}
        override fun onPageChangeEnd(calendar: Calendar) {}
        override fun onMonthChangeInMonth(isPre: Boolean) {}
    }

    /** Builds the controller over a fresh flow view and returns the displayed (middle) page. */
    private fun shown(make: (MonthFlowView, WeekHeadView, DateListener) -> MonthViewController): MonthView {
        val flow = MonthFlowView(app, null)
        // The controller itself is discarded; init must leave the pages filled on the flow view,
        // which is all the tests read.
        make(flow, WeekHeadView(app), listener).init()
        return flow.displayView() as MonthView
    }

    @Test
    fun monthControllerFillsSixWeeksAroundThisMonth() {
        val v = shown(::SimpleMonthController)
        val now = Calendar.getInstance()
        // Only the first dayCount cells count as shown, so the checks are limited to those.
        val cells = v.drawData.take(v.dayCount)
        // 42 cells are six rows of seven days.
        assertEquals(42, v.dayCount)
        val first = cells[v.firstIndex].date
        assertTrue(now.isTomonth(first))
        assertEquals(1, first.get(Calendar.DAY_OF_MONTH))
        assertEquals(Calendar.SUNDAY, cells[0].date.get(Calendar.DAY_OF_WEEK))
        // The grid starts on Sunday, so firstIndex is the first day's DAY_OF_WEEK minus 1; a month
        // starting on Wednesday (4) has firstIndex 3.
        assertEquals(first.get(Calendar.DAY_OF_WEEK) - 1, v.firstIndex)
        val last = cells[v.endIndex].date
        assertTrue(now.isTomonth(last))
        // endIndex must point at the month's real last day, whatever the month's length.
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), last.get(Calendar.DAY_OF_MONTH))
        val prev = (now.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, -1) }
        cells.forEachIndexed { i, c ->
            assertEquals(i in v.firstIndex..v.endIndex, c.inMonth)
            if (i < v.firstIndex) assertTrue(prev.isTomonth(c.date))
        }
    }

    @Test
    fun monthViewOutlivesTapsWithoutRowsAndShortData() {
        // A sized MonthView with no data: the tap on it, and any delayed callback the tap queued
        // (run by idling a second), must not throw.
        val blank = MonthView(app, null).apply { layout(0, 0, 700, 600) }
        val t = SystemClock.uptimeMillis()
        blank.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        blank.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50f, 50f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // dayCount follows the count passed in, even when it is far below a full grid.
        blank.setDrawData(ArrayList(shown(::SimpleMonthController).drawData.take(3)), 3)
        assertEquals(3, blank.dayCount)
    }

    @Test
    fun weekHeadSpreadsTheDaysAcrossItsWidth() {
        val xs = ArrayList<Float>()
        // drawText is overridden only to record each label's x.
        WeekHeadView(app).apply { layout(0, 0, 700, 40) }.draw(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { xs.add(x) }
        })
        // Width 700 gives seven 100-pixel columns with centred labels at column * 100 + 50, so the
        // fourth is at 350.
        assertEquals((0..6).map { it * 100 + 50f }, xs)
    }

    @Test
    fun weekControllerShowsThisWeekFromSunday() {
        val v = shown(::SimpleWeekControler)
        assertEquals(7, v.dayCount)
        val day = Calendar.getInstance()
        // DAY_OF_WEEK is 1 for Sunday, so adding 1 - DAY_OF_WEEK moves back to this week's Sunday;
        // a Wednesday (4) goes back 3 days.
        day.add(Calendar.DATE, 1 - day.get(Calendar.DAY_OF_WEEK))
        v.drawData.take(7).forEach {
            // Comparing year and day of year ignores the time of day, which differs between the
            // two Calendars.
            assertEquals(day.get(Calendar.YEAR), it.date.get(Calendar.YEAR))
            assertEquals(day.get(Calendar.DAY_OF_YEAR), it.date.get(Calendar.DAY_OF_YEAR))
            day.add(Calendar.DATE, 1)
        }
    }

    /**
     * NATIVE graphics mode rasterises for real, so the pixel reads below reflect the drawing.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun roundRectFillsOrStrokes() {
        fun draw(solid: Boolean) = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).also {
            RoundRectDrawable(Color.RED, solid, 4, 6).apply { setBounds(0, 0, 40, 40) }.draw(Canvas(it))
        }
        assertEquals(Color.RED, draw(true).getPixel(20, 20))
        val ring = draw(false)
        // With solid false, only an outline is drawn: the centre stays transparent while the edge
        // pixel is painted.
        assertEquals(Color.TRANSPARENT, ring.getPixel(20, 20))
        assertEquals(Color.RED, ring.getPixel(1, 20))
    }

    @Test
    fun switchButtonTogglesOnClick() {
        val b = SwitchButton(app)
        // The button starts unchecked, and each click flips its state.
        assertFalse(b.isChecked)
        b.performClick()
        assertTrue(b.isChecked)
        b.performClick()
        assertFalse(b.isChecked)
    }
}
