/*
 * The date and lunar library: lunar conversion both ways, solar terms, 干支, festivals (through the
 * month grid's caption rule), 三伏/数九 and the official rest / make-up working days.
 */
package com.solnevik.base

import com.solnevik.base.ui.MonthFlowView
import com.solnevik.base.ui.MonthView
import com.solnevik.base.ui.WeekHeadView
import com.solnevik.calendar.car.CarMonthController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class LunarDateTest {

    /**
     * Calendar months are zero-based, so m - 1 lets callers pass 1 to 12; the time of day stays at
     * the current clock time.
     */
    private fun day(y: Int, m: Int, d: Int) = Calendar.getInstance().apply { set(y, m - 1, d) }

    private fun assertLunar(solar: Calendar, y: Int, m: Int, leap: Boolean, d: Int) {
        // Both directions are checked: fromSolar must give the expected year, month, leap flag and
        // day, and toSolar of those same fields must land on the same day (diffDate 0).
        val l = LunarInfo.fromSolar(solar)!!
        assertEquals(listOf(y, m, leap, d), listOf(l.lunarYear, l.lunarMonth, l.isLeap, l.lunarDate))
        assertEquals(0L, solar.diffDate(LunarInfo.toSolar(y, m, leap, d)))
    }

    @Test
    fun lunarRoundTripsAcrossLeapMonthAndNewYear() {
        assertLunar(day(2025, 7, 24), 2025, 6, false, 30)   // 六月三十
        // The leap flag is the only field that sets this month apart from the plain sixth month,
        // so the round trip also checks that toSolar honours it.
        assertLunar(day(2025, 7, 25), 2025, 6, true, 1)     // 闰六月初一
        assertLunar(day(2025, 8, 23), 2025, 7, false, 1)    // 闰六月后的七月初一
        // The lunar year turns at 春节, not at the solar new year, so this day still belongs to the
        // previous lunar year's twelfth month.
        assertLunar(day(2026, 2, 16), 2025, 12, false, 29)  // 除夕
        assertLunar(day(2026, 2, 17), 2026, 1, false, 1)    // 春节
    }

    @Test
    fun termOnItsDayOnly() {
        // term is an index into TERMS_NAME on the term's own day and null on the next day.
        assertEquals("立春", TERMS_NAME[day(2025, 2, 3).toLunar()!!.term!!])
        assertNull(day(2025, 2, 4).toLunar()!!.term)
        assertEquals("冬至", TERMS_NAME[day(2025, 12, 21).toLunar()!!.term!!])
        // Here the same term falls one day of the month later than the year before, so term days
        // are computed per year rather than fixed.
        assertEquals("立春", TERMS_NAME[day(2026, 2, 4).toLunar()!!.term!!])
    }

    @Test
    fun stemBranchOfSpringFestival2025() {
        val d = day(2025, 1, 29)  // 立春前：甲辰年丁丑月，戊戌日
        // Each stem-branch value maps to its characters by mod 10 for the stem and mod 12 for the
        // branch; for example, 34 gives STEMS[4] and BRANCH[10].
        val gz = listOf(d.stemBranchYear(), d.stemBranchMonth(), d.stemBranchDay()).map { STEMS[it % 10] + BRANCH[it % 12] }
        assertEquals(listOf("甲辰", "丁丑", "戊戌"), gz)
        assertEquals(listOf(34, 9), d.getYJArgs().toList())  // 戌日丑月：收
    }

    @Test
    fun gridCaptionFestivalOutranksTermAndTermOutranksLowFestival() {
        val ctx = RuntimeEnvironment.getApplication()
        // A bare MonthFlowView and WeekHeadView are enough for the car month controller; no
        // activity is needed.
        val flow = MonthFlowView(ctx, null)
        val controller = CarMonthController(flow, WeekHeadView(ctx, null), null).init()
        fun caption(date: Calendar): String? {
            // caption selects the date, then searches every page's drawData for that day's cell
            // and returns its festivalTxt, so it reads the label the grid actually chose.
            controller.selectDate(date)
            return (0 until flow.childCount).flatMap { (flow.getChildAt(it) as MonthView).drawData }
                .first { it.date.diffDate(date) == 0L }.festivalTxt
        }
        assertEquals("除夕", caption(day(2019, 2, 4)))   // 除夕 (P 10) 与立春同日
        // P 10 beats a solar term and a term beats P 5, so the term's rank lies between those two
        // priorities.
        assertEquals("夏至", caption(day(2026, 6, 21)))  // 父亲节 (P 5) 与夏至同日
    }

    @Test
    fun hotColdFirstDays() {
        assertEquals("初伏", day(2025, 7, 20).hotColdName())
        // hotColdName names only the first day of a period and returns an empty string on the days
        // after it.
        assertEquals("", day(2025, 7, 21).hotColdName())
        assertEquals("一九", day(2025, 12, 21).hotColdName())
    }

    @Test
    fun restAndMakeUpWorkingDays() {
        // vocation is expected to return 1 for an official rest day, 2 for a make-up working day
        // and 0 otherwise.
        assertEquals(1, day(2025, 10, 1).vocation())
        assertEquals(2, day(2025, 9, 28).vocation())
        assertEquals(0, day(2025, 9, 29).vocation())
    }
}
