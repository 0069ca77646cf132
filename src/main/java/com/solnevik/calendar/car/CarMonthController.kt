/*
 * Month-grid controller for the car calendar with swipe gestures turned off and every view styled
 * by one shared delegate. For each drawn day, loadFestivalData picks one caption by priority:
 * festival, then solar term, then hot/cold period name, then lunar date. It also assigns a work or
 * rest badge.
 */
package com.solnevik.calendar.car

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils

import com.solnevik.base.TERMS_NAME
import com.solnevik.base.cnDate
import com.solnevik.base.cnMonth
import com.solnevik.base.color
import com.solnevik.base.festival
import com.solnevik.base.hotColdName
import com.solnevik.base.toLunar
import com.solnevik.base.vocation
import com.solnevik.base.ui.DateListener
import com.solnevik.base.ui.MonthFlowView
import com.solnevik.base.ui.MonthView
import com.solnevik.base.ui.MonthViewController
import com.solnevik.base.ui.MonthViewDelegate
import com.solnevik.base.ui.WeekHeadView

import java.util.Calendar

import org.jetbrains.anko.dimen

class CarMonthController(mMonthFlowView: MonthFlowView, mHeadView: WeekHeadView, mDateListener: DateListener?) : MonthViewController(mMonthFlowView, mHeadView, mDateListener) {

    init {
        mMonthFlowView.canUseGesture = false
    }

    /**
     * The same instance is returned by makeDelegate, so every month view gets these style values.
     */
    val delegate = object : MonthViewDelegate() {
        override fun initMonthStyle(view: MonthView) {
            view.apply {
                iconMargin = view.context.dimen(R.dimen.dp12)
                iconTopMargin = view.context.dimen(R.dimen.dp5)
                mSelectRoundRadis = view.context.dimen(R.dimen.dp9).toFloat()
                holidayIconSize = view.context.dimen(R.dimen.dp12)
                eventIconSize = view.context.dimen(R.dimen.dp4)
                mFestivalTopMargin = view.context.dimen(R.dimen.dp4).toFloat()
                weekEndColor = Color.RED
                mDateSize = view.context.dimen(R.dimen.sp30).toFloat()
                mFestivalSize = view.context.dimen(R.dimen.sp15).toFloat()
                mFestivalSize2 = view.context.dimen(R.dimen.sp15).toFloat()
                workColor = Color.BLACK
                COLOR_DATE_WEEKEDN = view.color(R.color.wedred)
                COLOR_DATE_NORMAL = view.color(R.color.white)
            }
        }

        override fun drawMonthOver(view: MonthView, canvas: Canvas) {

        }

    }

    /**
     * Always 42 cells, which is six weeks of seven days, whatever month fmd starts.
     */
    override fun dayCount(fmd: Calendar): Int {
        return 42
    }

    override fun makeDelegate(): MonthViewDelegate? {
        return delegate
    }

    override fun loadFestivalData(monthView: MonthView) {
        monthView.drawData.asSequence().forEach {
            // A date without lunar data keeps its old caption; later days are still filled.
            val lunarVo = it.date.toLunar() ?: return@forEach
            // level holds the rank of the caption chosen so far; a later source writes only while
            // level is at or below its rank.
            var level = 0
            val fs = it.date.festival(false, 0, 6)

            if (fs.isNotEmpty()) {
                // Prefers the first festival's L text, else V; its P value becomes level.
                it.festivalTxt = if (fs[0].containsKey("L")) fs[0].getString("L") else fs[0].getString("V")
                level = fs[0].getIntValue("P")
                it.festivalColor = COLOR_FESTIVAL
            }

            // A term replaces a festival only if that festival's P is 8 or less, e.g. P=5 gives
            // way to the term name.
            if (level <= 8 && (lunarVo.term ?: -1) >= 0) {
                val term = TERMS_NAME[lunarVo.term!! % TERMS_NAME.size]
                if (!TextUtils.isEmpty(term)) {
                    it.festivalTxt = term
                    it.festivalColor = COLOR_TERM
                    level = 8
                }
            }
            // Applies at level 7 or below, so a solar term set at level 8 is kept.
            if (level <= 7) {
                val key = it.date.hotColdName()
                if (!TextUtils.isEmpty(key)) {
                    level = 7
                    it.festivalTxt = key
                    it.festivalColor = COLOR_FESTIVAL
                }
            }
            // The lunar fallback applies only when nothing else set a caption; the first lunar day
            // shows the month name.
            if (level == 0 && it.lunarInfo != null) {
                if (1 == it.lunarInfo!!.lunarDate) {
                    it.festivalTxt = it.lunarInfo!!.lunarMonth.cnMonth()
                    it.festivalColor = monthView.color(R.color.wedred)
                } else {
                    it.festivalTxt = it.lunarInfo!!.lunarDate.cnDate()
                    it.festivalColor = monthView.color(R.color.white)
                }
            }

            // A vocation value of 2 picks the ban badge and any other positive value picks xiu; if
            // either drawable is missing, the badge is cleared.
            val h = it.date.vocation()
            if (h > 0 && mBanDrawable != null && mXiuDrawable != null) {
                it.holidayBmp = if (h == 2) mBanDrawable!! else mXiuDrawable!!
            } else {
                it.holidayBmp = null
            }
            // Overwrites every color chosen above, so all captions draw white.
            it.festivalColor = Color.WHITE
        }
        monthView.invalidate()
    }

    /**
     * Supplies the badge drawables that loadFestivalData checks before it sets holiday bitmaps.
     */
    override fun loadDrawableResource(context: Context) {
        mBanDrawable = context.resources.getDrawable(R.drawable.ban)
        mXiuDrawable = context.resources.getDrawable(R.drawable.xiu)
    }
}
