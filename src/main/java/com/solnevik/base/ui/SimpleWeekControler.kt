/*
 * Uses the week controller's seven-day paging unchanged, loading no festival data and no drawable
 * resources.
 */
package com.solnevik.base.ui

import android.content.Context

class SimpleWeekControler(mMonthFlowView: MonthFlowView, mHeadView: WeekHeadView,
                          mDateListener: DateListener?) : WeekController(mMonthFlowView, mHeadView, mDateListener) {


    override fun loadFestivalData(monthView: MonthView) {
    }

    override fun loadDrawableResource(context: Context) {
    }
}
