/*
 * Turns the month controller into a week pager. Each page has seven cells, paging moves by whole
 * weeks, and a page is drawn from its own first day rather than from a month start.
 */
package com.solnevik.base.ui

import com.solnevik.base.addWeek
import com.solnevik.base.diffWeek
import com.solnevik.base.seekToFWD

import java.util.Calendar

/**
 * 星期视图的控制器
 */
abstract class WeekController(mMonthFlowView: MonthFlowView, mHeadView: WeekHeadView,
                              mDateListener: DateListener?) : MonthViewController(mMonthFlowView, mHeadView, mDateListener) {
    override fun dayCount(fmd: Calendar): Int {
        return 7
    }

    override fun setToNextDate(date: Calendar, diff: Int) {
        date.addWeek(diff)
    }

    override fun diffDistanceDate(calendar: Calendar): Int {
        return calendar.diffWeek(mDisplayMonthDate)
    }

    override fun obtainNextMonthFD(mDisplayDate: Calendar, direction: Int): Calendar {
        // Cloned so mDisplayMonthDate is not moved. direction counts weeks, so -1 gives the
        // previous page.
        return (mDisplayDate.clone() as Calendar)
                .seekToFWD(weekHead)
                .addWeek(direction)
    }

    override fun obtainNextMonthDrawFD(theMonthFMD: Calendar): Calendar {
        return theMonthFMD.clone() as Calendar
    }

    /**
     * Every week page is treated as normal display, with no out-of-month handling.
     */
    override fun isNormalDisplay(theMonthFMD: Calendar, drawFMD: Calendar): Boolean {
        return true
    }
}
