/*
 * Holds the display state of one calendar day cell: the day-of-month text, the weekend flag,
 * festival text and styling, lunar info, and event and holiday images. The constructor passes its
 * date through setDate, which copies the date into a Calendar this object owns and then clears the
 * festival and image fields. A reused instance must therefore get setDate before its festival,
 * holiday and event setters. Each setter returns the instance, so calls can be chained.
 */
package com.solnevik.base.ui

import android.graphics.drawable.Drawable

import com.solnevik.base.LunarInfo
import com.solnevik.base.isToday
import com.solnevik.base.isWeekEnd

import java.util.Calendar

class MonthVo(/** 日期 */
            date: Calendar,
            /** 是否在当前月 */
            var inMonth: Boolean) {
    /** 日期文字 */
    var dateTxt: String = ""
    /** 是否周末 */
    var isWeekend: Boolean = false
    /** 节日文字 */
    var festivalTxt: String? = null
    /** 节日文字粗体 */
    var festivalBold: Boolean = false
    /** 节日的颜色 */
    var festivalColor: Int = 0
    /**是否是24节气*/
    var isTermFestival: Boolean = false
    /**农历信息*/
    var lunarInfo: LunarInfo? = null
    /**是否有事件*/
    private var hasEvent: Boolean = false
    /** 自定义绘制背景的图像 */
    private var eventBmp: Drawable? = null
    /**节假日背景*/
    var holidayBmp: Drawable? = null
    /** 日期 */
    val date: Calendar
    /**
     * Computed on every read from the stored date, so it follows later setDate calls.
     */
    val isToday: Boolean get() = date.isToday()


    init {
        // setDate copies only the millis into this Calendar, so later changes to the caller's
        // Calendar don't reach the cell.
        this.date = Calendar.getInstance()
        setDate(date, inMonth)
    }

    /** 设置是否有事件
     * @param has  是否

     * @return
     */
    fun setEvent(has: Boolean): MonthVo {
        hasEvent = has
        return this
    }

    /** 设置事件图标，同时标记是否有事件
     * @param bmp  事件图标

     * @return
     */
    fun setEventBmp(bmp: Drawable?): MonthVo {
        eventBmp = bmp
        // A null image clears the event flag, and any non-null image sets it, so the flag and the
        // image stay in step.
        setEvent(bmp != null)
        return this
    }

    /** 设置节日的文字
     * @param festivalTxt
     * *
     * @param festivalColor
     * *
     * @param needBold        是否需要加粗
     * *
     * @param isTerm          是否是节气
     * *
     * @return
     */
    fun setFestivalTextAndColor(festivalTxt: String, festivalColor: Int,
                                needBold: Boolean, isTerm: Boolean): MonthVo {
        this.festivalColor = festivalColor
        this.festivalTxt = festivalTxt
        this.festivalBold = needBold
        this.isTermFestival = isTerm
        return this
    }

    /** 设置法定节假日图
     * @return
     */
    fun setHolidayBitmap(holidayBmp: Drawable?): MonthVo {
        this.holidayBmp = holidayBmp
        return this
    }

    /** 设置日期
     * @param date
     * *
     * @param inMonth
     */
    fun setDate(date: Calendar, inMonth: Boolean): MonthVo {
        this.date.timeInMillis = date.timeInMillis
        this.dateTxt =
                this.date.get(Calendar.DAY_OF_MONTH).toString()
        this.inMonth = inMonth
        // Read from the argument rather than this.date, but both hold the same instant after the
        // copy above.
        isWeekend = date.isWeekEnd()
        // Runs after the new date is stored, so festival text, styling and images set for the
        // previous date are dropped.
        reset()
        return this
    }

    private fun reset() {
        eventBmp = null
        festivalColor = 0
        festivalTxt = null
        holidayBmp = null
        festivalBold = false
        this.isTermFestival = false
    }

}
