/*
 * Configures a month controller with gestures turned off, a fixed 42-cell grid, no festival data
 * and no drawable resources. Its delegate sets the cell icon sizes and margins in dp and uses red
 * for weekend dates and black for workdays. It draws nothing over the finished month.
 */
package com.solnevik.base.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color

import java.util.Calendar

import org.jetbrains.anko.dip

/**
 * 一个简单的月视图控制器
 */
class SimpleMonthController(mMonthFlowView: MonthFlowView, mHeadView: WeekHeadView,
                           mDateListener: DateListener?) : MonthViewController(mMonthFlowView, mHeadView, mDateListener) {
    override fun init(): MonthViewController {
        // Set before the base init runs, and the base result is returned unchanged.
        mMonthFlowView.canUseGesture=false
        return super.init()
    }

    /** 固定的日历天数  */
    override fun dayCount(fmd: Calendar): Int {
        // 6 rows × 7 days covers any month. A 31-day month starting in the last column takes 1 + 7
        // + 7 + 7 + 7 + 2 cells, which is 6 rows.
        return 42// 一个月占6周
    }

    override fun loadDrawableResource(context: Context) {

    }

    /**
     * Created once, so every makeDelegate call returns this same instance.
     */
    val delegate: MonthViewDelegate = object : MonthViewDelegate() {
        override fun initMonthStyle(view: MonthView) {
            view.iconMargin = view.context.dip(12)
            view.iconTopMargin = view.context.dip(5)
            view.mSelectRoundRadis = view.context.dip(14).toFloat()
            view.holidayIconSize = view.context.dip(12)
            view.eventIconSize = view.context.dip(4)
            view.mFestivalTopMargin = view.context.dip(4).toFloat()
            view.weekEndColor = Color.RED
            view.workColor = Color.BLACK
            view.COLOR_DATE_WEEKEDN = Color.RED
        }

        override fun drawMonthOver(view: MonthView, canvas: Canvas) {
        }
    }

    override fun makeDelegate(): MonthViewDelegate? {
        return delegate
    }

    override fun loadFestivalData(monthView: MonthView) {
    }

}
