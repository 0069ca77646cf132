/*
 * Callbacks fired when the selected date changes and calendar pages move.
 */
package com.solnevik.base.ui

import java.util.Calendar

/**
 * 日期变化的观察者
 */
interface DateListener {
    fun onDateChanaged(calendar: Long)
    fun onPageChangeBegin()
    fun onPageChangeEnd(calendar: Calendar)
    fun onMonthChangeInMonth(isPre: Boolean)

}
