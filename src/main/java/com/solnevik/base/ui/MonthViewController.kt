/*
 * Drives a calendar pager built from three recycled MonthView pages inside a MonthFlowView,
 * keeping the displayed page on mDisplayMonthDate and the other two on the month before and after.
 * init must run first: it adds the pages, then initData fills each one through
 * loadDataToMonthView. Page callbacks hand the date-select listener to the incoming page, shift
 * mDisplayMonthDate and refill the neighbour that ends up in the far slot. selectDate either
 * selects inside the shown page or loads a target page and calls showChild, using refreshIndex to
 * delay refilling the page a long jump leaves stale. Subclasses supply drawables, festival data
 * and an optional drawing delegate.
 */
package com.solnevik.base.ui

import android.content.Context
import android.graphics.drawable.Drawable
import com.solnevik.base.MAX_DATE
import com.solnevik.base.MIN_DATE
import com.solnevik.base.addDate
import com.solnevik.base.addMonth
import com.solnevik.base.diffDate
import com.solnevik.base.diffMonth
import com.solnevik.base.getFMWD
import com.solnevik.base.isTomonth
import com.solnevik.base.maxMonthWeek
import com.solnevik.base.seekToFMD
import com.solnevik.base.toDay
import com.solnevik.base.toLunar
import java.util.Calendar

abstract class MonthViewController(
    protected var mMonthFlowView: MonthFlowView,
    private val mHeadView: WeekHeadView,
    private val mDateListener: DateListener?
) : MonthFlowView.OnPageChangeLister, OnDateSelectListener {
    companion object {
        /**
         * Months are flattened to year*12+month so a range check is a single int comparison; year
         * 3 with month index 4 gives 40. selectDate drops any date outside minMonth..maxMonth
         * before touching a page.
         */
        internal val maxMonth = MAX_DATE.get(Calendar.YEAR) * 12 + MAX_DATE.get(Calendar.MONTH)
        internal val minMonth = MIN_DATE.get(Calendar.YEAR) * 12 + MIN_DATE.get(Calendar.MONTH)
    }
   private var isSelectDate:Boolean=false
    protected var mXiuDrawable: Drawable? = null
    protected var mBanDrawable: Drawable? = null
    /**
     * 待刷新的View编号 -1 -> 上一个视图、+1 -> 下一个视图
     */
    private var refreshIndex: Int = 0

    /**
     * 首次加载日期
     */
    protected val mDisplayMonthDate: Calendar = Calendar.getInstance()
    /**
     * The colours are ARGB; these hex literals exceed Int range, so Kotlin types them as Long, and
     * toInt keeps the same 32 bits as a negative Int.
     */
    var COLOR_FESTIVAL = 0xff34abd9.toInt()
    var COLOR_TERM = 0xffaf2d2d.toInt()
    var COLOR_NORMAL = 0xff666666.toInt()
   var COLOR_WEEK_END=0xffaf2d2d.toInt()
    /**
     * 每周的第一天
     */
    val weekHead
        get() = 1


    /**
     * 是否显示节日
     */
    private fun isShowFest(): Boolean {
        return false
    }

    /**
     * Order matters: the pages must already be children before initData reads them by position,
     * and the listener goes only on the displayed page, so only that page reports selections. The
     * tags "0" to "2" record creation order.
     */
    open fun init(): MonthViewController {
        for (i in 0 until 3) {
            val v = MonthView(mMonthFlowView.context, null).delegate(
                makeDelegate()
            )
            v.tag = i.toString()
            mMonthFlowView.addView(v)
        }
        mMonthFlowView.setOnPageChangeListener(this)
        loadDrawableResource(mMonthFlowView.context)
        initData()
        displayView.setSelectIndex(displayView.getIndexAtDate(mDisplayMonthDate), false)
        displayView.setDateSelectListener(this)
        return this
    }

    /**
     * 当前显示的Month
     */
    private val displayView
        get() = (mMonthFlowView.displayView() as MonthView)

    /**
     * 下一个视图
     */
    private val nextView
        get() = (mMonthFlowView.nextView() as MonthView)

    /**
     * 上一个视图
     */
    private val preView
        get() = (mMonthFlowView.preView() as MonthView)

    /**
     * 去今天
     */
    fun goToday() {
        // Goes through selectDate, so a today outside minMonth..maxMonth is ignored, and a today
        // several months away takes the jump path.
        selectDate(toDay())
    }

    /**
     * Reloads all three pages, not just the shown one, so the neighbours are already current when
     * they scroll in.
     */
    fun refreshFestival() {
        loadFestivalData(displayView)
        loadFestivalData(nextView)
        loadFestivalData(preView)
    }

    private fun initData() {
        mHeadView.setFirstDayOfWeek(weekHead)
        (0 until mMonthFlowView.childCount)
            .forEach {
                val v = mMonthFlowView.getChildAt(it) as MonthView
                val offset =
                    it - 1   //0处理前一个月、1处理当前月、2处理下一个月
                loadDataToMonthView(v, offset, mDisplayMonthDate)
            }
    }

    /**
     * Fills one page with dayCount consecutive days from the first drawn day, reusing existing
     * MonthVo entries and appending only when the list is shorter. firstIndex and endIndex bracket
     * the in-month cells: if cells 0–2 are the previous month and 3–33 this one, cell 34 sets
     * endIndex to 33. If the grid ends inside the month, endIndex stays -1 and becomes dayCount-1.
     * Event flags are cleared and festival data is reloaded afterwards.
     */
    private fun loadDataToMonthView(monthView: MonthView, direction: Int, mDisplayDate: Calendar) {
        val theMonthFMD = obtainNextMonthFD(mDisplayDate, direction) //获取第一天
        val drawFMD = obtainNextMonthDrawFD(theMonthFMD) //获取绘制的第一天
        val dayCount = dayCount(theMonthFMD)
        val cvs = monthView.drawData
        var firstIndex = -1
        var endIndex = -1
        (0 until dayCount).forEach {
            val inMonth = isNormalDisplay(theMonthFMD, drawFMD)
            if (inMonth && firstIndex == -1)
                firstIndex = it
            else if (!inMonth && firstIndex != -1 && endIndex == -1)
                endIndex = it - 1
            val monthVo: MonthVo
            if (it >= cvs.size) {
                monthVo = MonthVo(drawFMD.clone() as Calendar, inMonth)
                cvs.add(monthVo)
            } else {
                monthVo = cvs[it]
                monthVo.setDate(drawFMD.clone() as Calendar, inMonth)
            }
            monthVo.lunarInfo = drawFMD.toLunar()
            monthVo.setEvent(false)
            drawFMD.addDate(1)
        }
        if (endIndex == -1)
            endIndex = dayCount - 1
        monthView.setFirstAndEndIndex(firstIndex, endIndex)
        monthView.setDrawData(cvs, dayCount)
        loadFestivalData(monthView)
    }

    /**
     * 获取绘制的第一天
     */
    protected open fun obtainNextMonthDrawFD(theMonthFMD: Calendar) = theMonthFMD.getFMWD()

    /**
     * 获取第一天
     */
    protected open fun obtainNextMonthFD(mDisplayDate: Calendar, direction: Int) =
        (mDisplayDate.clone() as Calendar).seekToFMD().addMonth(direction)

    /**
     * 显示天数
     */
    protected open fun dayCount(fmd: Calendar): Int {
        // Whole weeks only: a month spanning 5 week rows gives 35 cells, and one spanning 6 rows
        // gives 42.
        return fmd.maxMonthWeek() * 7;
    }


    /**
     * 加载图片资源
     */
    protected abstract fun loadDrawableResource(context: Context);

    /**
     * 加载节日
     */
    protected abstract fun loadFestivalData(monthView: MonthView);

    /**
     * Pre-selects without notifying, taking the first in-month cell of the next page or the last
     * of the previous one, so the incoming page already shows a selection while it slides in.
     */
    override fun onPageBeginScroll(direction: Int) {
        when (direction) {
            1 -> {
                nextView.setSelectIndex(nextView.firstIndex, needNotify = false)
            }
            -1 -> {
                preView.setSelectIndex(preView.endIndex, needNotify = false)
            }
        }
    }

    /**
     * Moves the date-select listener from the outgoing page to the incoming one. It then selects
     * today's cell when getNowIndex finds it (non-negative) and otherwise the first or last
     * in-month cell. These calls use setSelectIndex's default notification, unlike
     * onPageBeginScroll.
     */
    override fun onPageChangeBegin(direction: Int) {
        when (direction) {
            1 -> {
                nextView.apply {
                    displayView.setDateSelectListener(null)
                    setDateSelectListener(this@MonthViewController)
                    val nowIndex = getNowIndex()
                    if (nowIndex >= 0)
                        setSelectIndex(nowIndex)
                    else
                        setSelectIndex(firstIndex)
                }
            }
            -1 -> {
                preView.apply {
                    displayView.setDateSelectListener(null)
                    setDateSelectListener(this@MonthViewController)
                    val nowIndex = getNowIndex()
                    if (nowIndex >= 0)
                        setSelectIndex(nowIndex)
                    else
                        setSelectIndex(endIndex)
                }
            }
        }
        mDateListener?.onPageChangeBegin()
    }

    /**
     * Shifts mDisplayMonthDate by direction to the newly shown month, then updates the scroll
     * edges. A refill pending in refreshIndex from a long jump is served first, then the page now
     * lying in the scroll direction is refilled. After a forward jump, both neighbours end up
     * reloaded.
     */
    override fun onPageChangeEnd(direction: Int) {
        if (isSelectDate) {
            isSelectDate = false
        }
        setToNextDate(mDisplayMonthDate, direction)
        updateScrollEdge()

        if (refreshIndex == 1) {
            loadDataToMonthView(nextView, 1, mDisplayMonthDate)
        } else if (refreshIndex == -1) {
            loadDataToMonthView(preView, -1, mDisplayMonthDate)
        }
        refreshIndex = 0

        when (direction) {
            1 -> {
                loadDataToMonthView(nextView, 1, mDisplayMonthDate)
            }
            -1 -> {
                loadDataToMonthView(preView, -1, mDisplayMonthDate)
            }
        }

        mDateListener?.onPageChangeEnd(mDisplayMonthDate)
    }


    /**
     * 更新日历的边缘态
     */
    protected open fun updateScrollEdge() {
        // Scrolling is blocked on the side where the shown month matches the month of MIN_DATE or
        // MAX_DATE.
        mMonthFlowView.canScrollLeft = !MIN_DATE.isTomonth(mDisplayMonthDate) //根据时间更新可偏移面
        mMonthFlowView.canScrollRight = !MAX_DATE.isTomonth(mDisplayMonthDate)
    }


    /**
     * 是否是可显示的日期
     */
    protected open fun isNormalDisplay(theMonthFMD: Calendar, drawFMD: Calendar) =
        theMonthFMD.isTomonth(drawFMD)

    /**
     * 上个月、下个月
     */
    open fun goMonth(calendar: Calendar, direction: Int) {
        if (!mMonthFlowView.isScrolling) { //滚动中 -> 忽略事件
            val dest = calendar.addMonth(direction)
            selectDate(dest)
        }
    }

    /**
     * 选择日期
     * @param calendar 日期
     * @param isSwitchMonth 是否要切换月视图
     */
    open fun selectDate(calendar: Calendar, isSwitchMonth: Boolean = true) {
        //检测日期是否超过了自定义范围
        if ((calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH)) > maxMonth || (calendar.get(
                Calendar.YEAR
            ) * 12 + calendar.get(Calendar.MONTH)) < minMonth
        ) {
            return
        }
        var mTargetDisplayMonthView: MonthView? = null
        val diffMonth: Int = diffDistanceDate(calendar)
        var isHandled: Boolean = false
        // With isSwitchMonth false, a date in another month is first looked up in the shown grid.
        // index is its day offset from the first drawn cell, so a previous-month day drawn in cell
        // 2 is selected in place. Only if it falls outside the grid is onMonthChangeInMonth
        // called, and the code then goes on into the switching branches below.
        if (!isSwitchMonth) {
            if (diffMonth != 0) {
                val m = displayView.drawData
                if (m.isNotEmpty()) {
                    val index = m[0].date.diffDate(calendar).toInt()
                    if (index >= 0 && index < displayView.dayCount) {
                        displayView.setSelectIndex(index, false)
                        onDateSelected(m[index], index)
                        isHandled = true
                    }
                }
            }
            if (diffMonth != 0 && !isHandled) {
                mDateListener?.onMonthChangeInMonth(diffMonth < 0)
            }
        }
        if (!isHandled) {
            // A diffMonth of 0 selects in place; 1 and -1 reuse the neighbour page already loaded
            // for that month.
            if (diffMonth == 0) {
                displayView.setSelectIndex(displayView.getIndexAtDate(calendar))
            } else if (diffMonth == 1) {
                mTargetDisplayMonthView = nextView
            } else if (diffMonth == -1) {
                mTargetDisplayMonthView = preView
            } else if (diffMonth > 1) {
                //跨度大于一个月
                mDisplayMonthDate.timeInMillis = calendar.timeInMillis
                // For a jump forward, mDisplayMonthDate is set one month before the target so the
                // ordinary next-page transition lands on the target month; refreshIndex makes
                // onPageChangeEnd refill the other neighbour later.
                setToNextDate(mDisplayMonthDate, -1)
                mTargetDisplayMonthView = nextView
                // Offset 0 from calendar itself makes the target page show the target month,
                // whatever mDisplayMonthDate now holds.
                loadDataToMonthView(mTargetDisplayMonthView, 0, calendar)
                refreshIndex = -1
            } else if (diffMonth < -1) {
                //跨度大于一个月
                mDisplayMonthDate.timeInMillis = calendar.timeInMillis
                // Mirrors the forward jump: the display date is put one month after the target,
                // preView gets the target month, and refreshIndex 1 asks for nextView to be
                // refilled later.
                setToNextDate(mDisplayMonthDate, 1)
                mTargetDisplayMonthView = preView
                loadDataToMonthView(mTargetDisplayMonthView, 0, calendar)
                refreshIndex = 1
            }
        }
        //前面有逻辑将显示数据加载好了,然后跳转该页面
        if (mTargetDisplayMonthView != null) {
           // Only the target page keeps the listener, so the other pages report no selections
           // while showChild moves to it.
           isSelectDate=true
            (0 until mMonthFlowView.childCount).map { mMonthFlowView.getChildAt(it) }.filterIsInstance<MonthView>()
                .forEach {
                    if (it == mTargetDisplayMonthView)
                        it.setDateSelectListener(this)
                    else
                        it.setDateSelectListener(null)
                }
            val index = mTargetDisplayMonthView.getIndexAtDate(calendar)
            mTargetDisplayMonthView.setSelectIndex(index)
            mMonthFlowView.showChild(mTargetDisplayMonthView)
        }
    }

    protected open fun setToNextDate(date: Calendar, i: Int) {
        date.addMonth(i)
    }

    /**
     * 两个日期之间的距离
     */
    protected open fun diffDistanceDate(calendar: Calendar): Int {
        // selectDate reads a positive result as a later month, since it maps 1 to nextView.
        return calendar.diffMonth(mDisplayMonthDate)
    }

    override fun onDateSelected(vo: MonthVo, index: Int) {
        mDateListener?.onDateChanaged(vo.date.timeInMillis)

    }

    /**
     * A tap on a cell outside the shown month becomes a selectDate call, which switches to that
     * month. Such cells return false and in-month cells return true.
     */
    override fun onDatePreSelected(vo: MonthVo, index: Int): Boolean {
        if (!vo.inMonth) {
            selectDate(vo.date)
            return false
        }
        return true
    }

    override fun onSingleTap(monthView: MonthView, finalIndex: Int) {

    }

    protected open fun makeDelegate(): MonthViewDelegate? {
        return null
    }

    fun invalidate() {
        displayView.invalidate()
    }

    /**
     * Moves direction days from mDisplayMonthDate; if that crosses into another month, selectDate
     * switches pages.
     */
    fun chooseDateWithDirection(direction: Int, isAnimation: Boolean) {
        // A copy is moved, so selectDate still compares against the displayed month.
        this.selectDate((mDisplayMonthDate.clone() as Calendar).addDate(direction), true)
    }

    /**
     * Scrolls the pager one page without calling selectDate; the page callbacks then update
     * mDisplayMonthDate.
     */
    fun stepToMonth(direction: Int) {
        when (direction) {
            -1 -> mMonthFlowView.scrolltoPreView()
            1 -> mMonthFlowView.scrolltoNextView()
        }
    }
}
