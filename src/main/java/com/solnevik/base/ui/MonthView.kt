/*
 * Lays out dayCount MonthVo entries as a grid of seven columns and draws each cell's date,
 * festival text, selection or today highlight and holiday icon. onSizeChanged and initItemHeight
 * split the padded width and height into whole-pixel cells and keep the leftover pixels in
 * colFixSize and rowFixSize, which onDraw turns into one extra pixel for the first columns and
 * rows. setDrawData must supply data before onDraw draws cells, and an optional MonthViewDelegate
 * can restyle the view, draw around the month or a cell, or replace either. Taps pass through a
 * GestureDetector to onSingleTap and setSelectIndex, which asks the listener first and then posts
 * a delayed select event.
 */
package com.solnevik.base.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView

import com.solnevik.base.isTomonth
import com.solnevik.calendar.car.R

import java.util.Calendar

import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip

class MonthView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    /**
     * Reused buffers that computeFestivalFontHeight and computeDateFontHeight fill when they
     * measure text height.
     */
    private val mFontMetrics = Paint.FontMetrics()
    private val mDateFontMetrics = Paint.FontMetrics()


    var dayCount = 0        //当前月的绘制器数量
    /**
     * Set only through setFirstAndEndIndex. getIndexAtDate treats firstIndex as the cell of day 1,
     * and getNowIndex uses both values as inclusive bounds.
     */
    var firstIndex = 0
    var endIndex = 0
    var mDrawDelegate: MonthViewDelegate? = null

    /**
     * Set in onSizeChanged, so it is 0 before the first layout.
     */
    var mCellWidth: Int = 0
    var mCellHeight: Int = 0
    /**
     * Filled by computeDateFontHeight only while it is 0, so a later change to the date text size
     * does not update it.
     */
    private var mDateHeight: Float = 0f
    var mFestivalFontHeight: Float = 0f
    var rows: Int = 0
    /**
     * Leftover pixels after dividing the width by 7. The first colFixSize columns are one pixel
     * wider, and rowFixSize does the same for rows.
     */
    var colFixSize: Int = 0
    var rowFixSize: Int = 0
    /**
     * Subtracted once for each of the six gaps between seven columns before the cell width is
     * computed.
     */
    var colSpace: Int = 0
    internal var rowSpace: Int = 0
    private val realHeight: Int
        get() = height - paddingTop - paddingBottom
    var mDatePaint: Paint? = null
    var mFestivalPaint: Paint? = null
    var mTermPaint: Paint? = null
    /**
     * mFestivalSize2 is used only for festival text longer than six characters, and the paint is
     * then set back to mFestivalSize.
     */
    var mFestivalSize: Float = 0f
    var mFestivalSize2: Float = 0f
    var eventIconSize: Int = context.dip(4)
    /**
     * A value of -1 makes drawCell take the first holiday drawable's intrinsic width and keep it
     * for all later cells.
     */
    var holidayIconSize: Int = context.dip(12)
    /**
     * drawCell sets this per cell to 255 for in-month dates or 80 otherwise, and reuses it for the
     * festival text and holiday icon alpha.
     */
    var drawAlpha : Int = 0

    /**
     * Holds one MonthVo per cell index. setDrawData copies the caller's entries into this list.
     */
    val drawData: ArrayList<MonthVo> = ArrayList()


    /**
     * 选中底色的属性
     */
    var mSelectPaint: Paint? = null
    var mLinePaint: Paint? = null
    private val mCellRect = RectF()
    /**
     * Posted by fireSelectEvent and runs on the view's handler.
     */
    private val mSelectListenerRunnable: Runnable = Runnable {
        if (mSelectListener != null && mSelectIndex in drawData.indices) {
            // The index is read when the runnable runs, not when it was posted. The event
            // therefore reports the latest selection, and a cleared one reports nothing.
            mSelectListener?.onDateSelected(drawData[mSelectIndex], mSelectIndex)
        }
    }

    /**
     * Reads and writes the date paint's size directly, so it throws if mDatePaint has not been
     * created.
     */
    var mDateSize: Float
        get() {
            return mDatePaint?.textSize!!
        }
        set(value) {
            mDatePaint!!.textSize = value
        }

    var iconMargin = context.dip(12)
    var iconTopMargin = context.dip(5)

    /**
     * initMonthStyle lets the delegate set this view's fields, and applyStyle then copies them
     * into the paints. Passing null clears the delegate without restyling. The view is returned
     * for chaining.
     */
    fun delegate(delegate: MonthViewDelegate?): MonthView {
        mDrawDelegate = delegate
        if (mDrawDelegate != null) {
            mDrawDelegate?.initMonthStyle(this)
            applyStyle()
            invalidate()
        }
        return this
    }

    /**
     * Throws if drawData has no entry at firstIndex. Example: firstIndex 3 and today is the 15th
     * gives 17, which is returned only if endIndex is at least 17.
     */
    fun getNowIndex(): Int {
        val dateVO = drawData[firstIndex]
        if (dateVO.date.isTomonth()) {
            val i = getIndexAtDate(Calendar.getInstance())
            // Today's index is returned only when it lies between firstIndex and endIndex.
            // Otherwise the result is -1.
            if (firstIndex <= i && endIndex >= i) {
                return i
            }
        }
        return -1
    }

    private var mSelectListener: OnDateSelectListener? = null

    fun setDateSelectListener(l: OnDateSelectListener?) {
        mSelectListener = l
    }

    /**
     * Any pending event is removed before a new one is posted, so several selections within 300 ms
     * produce one event for the last of them.
     */
    private fun fireSelectEvent() {
        removeCallbacks(mSelectListenerRunnable)
        //恢复设置定时调度
        postDelayed(mSelectListenerRunnable, 300)
    }

    /**
     * With no listener the selection is allowed.
     */
    private fun firePreSelectEvent(i:Int): Boolean {
        return mSelectListener?.
                onDatePreSelected(drawData[i], i) ?: true
    }

    /**
     * -1 means no cell is selected.
     */
    private var mSelectIndex = -1

    /**
     * onDown returns true so the detector keeps receiving the gesture. A single tap is confirmed
     * only once a double tap has been ruled out.
     */
    private val mGestureDector: GestureDetector
    /**
     * Kotlin runs initializers in declaration order, so this applyStyle call runs before the color
     * fields declared further down are set, and the paints get 0 for them. delegate later calls
     * applyStyle again and copies the declared colors.
     */
    init {
        applyStyle()
        mGestureDector = GestureDetector(context,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onDown(e: MotionEvent): Boolean {
                        return true
                    }

                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        Log.d(TAG, "onSingleTapConfirmed()")
                        onSingleTap(Math.round(e.x), Math.round(e.y))
                        return true
                    }
                },
                Handler(Looper.getMainLooper()))
    }

    var mSelectRoundRadis = context.dip(14).toFloat()
    var mFestivalTopMargin = context.dip(4).toFloat()

    /**
     * Stored without checks against dayCount or drawData.
     */
    fun setFirstAndEndIndex(firstIndex: Int, endIndex: Int) {
        this.firstIndex = firstIndex
        this.endIndex = endIndex
    }

    /**
     * 设置数据
     */
    fun setDrawData(_values: ArrayList<MonthVo>?, drawCount: Int) {
        // Null, empty or too-short data only sets dayCount to 0. drawData keeps its old entries
        // and no redraw is requested. Example: drawCount 42 gives 6 rows.
        if (_values == null || _values.isEmpty() || _values.size < drawCount) {
            dayCount = 0
        } else {

            dayCount = drawCount
            // A drawCount below 7 makes rows 0, and onSingleTap then ignores taps.
            rows = dayCount / 7

            // When the caller passes this same list, clear would empty it before addAll, so the
            // copy is skipped.
            if (drawData !== _values) {
                drawData.clear()
                drawData.addAll(_values)
            }

            // Cell height depends on the row count, so it is recomputed for the new data. A redraw
            // is requested only while the view is attached to a window.
            initItemHeight()
            if (windowToken != null) {
                this.invalidate()
            }
        }


    }


    /**
     * Each paint is created once, and its colors and sizes are reapplied from the fields on every
     * call.
     */
    private fun applyStyle() {


        if (mDatePaint == null) {
            mDatePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        }
        mDatePaint?.color = workColor
        mDatePaint?.style = Paint.Style.FILL
        mDatePaint?.textSize = mDateSize
        mDatePaint?.textAlign = Paint.Align.CENTER
        if (mFestivalPaint == null) {
            mFestivalPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        }
        mFestivalPaint?.color = COLOR_FESTIVAL
        mFestivalPaint?.typeface = Typeface.DEFAULT
        mFestivalPaint?.textSize = mFestivalSize

        mFestivalPaint?.textSize = mFestivalSize
        mFestivalPaint?.textAlign = Paint.Align.CENTER
        if (mTermPaint == null) {
            mTermPaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG)
        }
        mTermPaint?.textSize = mFestivalSize
        mTermPaint?.textAlign = Paint.Align.CENTER
        if (mSelectPaint == null) {
            mSelectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        }
        mSelectPaint?.color = selectedColor
        mSelectPaint?.style = Paint.Style.FILL
        if (mLinePaint == null) {
            mLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        }
        mLinePaint?.color = lineColor
        mLinePaint?.strokeWidth = context.dip(1).toFloat()
    }
    var weekEndColor = Color.RED
    var workColor = Color.BLACK
    var selectedColor = Color.WHITE
    var lineColor = Color.BLACK
    /**
     * drawCell picks from these colors per cell, so the color applyStyle sets on mDatePaint is
     * replaced for every date drawn.
     */
    var COLOR_DATE_NORMAL = -0xcccccd
    var COLOR_DATE_WEEKEDN = -0x50d2d3
    var COLOR_DATE_SELECT = Color.WHITE
    var COLOR_FESTIVAL_SELECT = Color.WHITE
    var COLOR_FESTIVAL = Color.WHITE
    private fun onSingleTap(x: Int, y: Int) {
        // Taps on the left or right padding, and any tap before rows is known, are ignored.
        if (x > paddingLeft && x < width - paddingRight && rows > 0) {
            val rowHeight = realHeight / rows
            // The column is the x offset divided by cell width, and the row is the y offset below
            // the top padding divided by realHeight / rows. The result is clamped to the range 0
            // to dayCount - 1.
            var index = (x - paddingLeft) / mCellWidth + (y - paddingTop) / rowHeight * 7
            // Example: no padding, mCellWidth 100, realHeight 600 and 6 rows give a row height of
            // 100. A tap at (250, 130) gives 2 + 1 * 7 = 9.
            index = Math.min(dayCount - 1, Math.max(0, index))
            // The listener hears about the tap before setSelectIndex runs, so it is told even if
            // the selection is rejected or unchanged.
            if (null != mSelectListener) {
                mSelectListener?.onSingleTap(this, index)
            }
            setSelectIndex(index)

        }
    }

    companion object {
        private var TAG = "MonthView"
    }


    override fun onDraw(canvas: Canvas) {

        // If the delegate's drawMonth returns true, nothing else is drawn, including
        // drawMonthOver.
        if (mDrawDelegate!=null){
            mDrawDelegate?.drawMonthBefore(this,canvas)
            if (mDrawDelegate?.drawMonth(this,canvas)!!){
                return
            }
        }

        // The cell loop reads drawData[i] for every i below dayCount, so it only runs when the
        // list holds that many entries.
        if (dayCount <= 0 || dayCount > drawData.size) return
        Log.d(TAG, "DRAW BEGIN" + tag)
        for (i in 0..dayCount - 1) {
            val row = i / 7
            val col = i % 7
            // Example: width 703 with colSpace 0 gives mCellWidth 100 and colFixSize 3. Column 4
            // then starts at 3 * 101 + 1 * 100 = 403 and is 100 wide.
            val startX = if (col < colFixSize) col * (mCellWidth + 1) else colFixSize * (mCellWidth + 1) + (col - colFixSize) * mCellWidth
            val itemWidth = if (col < colFixSize) mCellWidth + 1 else mCellWidth
            val startY = if (row < rowFixSize) row * (mCellHeight + 1) else rowFixSize * (mCellHeight + 1) + (row - rowFixSize) * mCellHeight
            val itemHeight = if (row < rowFixSize) mCellHeight + 1 else mCellHeight
            if (mDrawDelegate != null) {
                mDrawDelegate?.drawCellBefore(canvas, startX, startY, itemWidth, itemHeight, drawData[i], i == mSelectIndex, i, row, col)
                // If drawCell returns true, the default drawing and drawCellOver are both skipped
                // for this cell.
                if (mDrawDelegate?.drawCell(canvas, startX, startY, itemWidth, itemHeight, drawData[i], i == mSelectIndex, i, row, col)!!) {
                    continue
                }
            }
            drawCell(canvas, startX, startY, itemWidth, itemHeight, drawData[i], i == mSelectIndex)
            if (mDrawDelegate != null) {
                mDrawDelegate?.drawCellOver(canvas, startX, startY, itemWidth, itemHeight, drawData[i], i == mSelectIndex, i, row, col)
            }
        }
        if (mDrawDelegate != null) {
            mDrawDelegate?.drawMonthOver(this, canvas)
        }
        Log.d(TAG, "DRAW END" + tag)
    }

    /**
     * 初始化Item的高度和行列的高度
     */
    private fun initItemHeight() {
        val len: Int
        if (drawData.isEmpty() || dayCount < 7) {
            // With no data, or less than a week of it, there is no row count yet, so six rows are
            // assumed. A realHeight of zero before layout gives a cell height of 0.
            len = 6
        } else {
            len = dayCount / 7
        }
        // Example: realHeight 605 with 6 rows gives a cell height of 100 and rowFixSize 5. Rows 0
        // to 4 are then 101 pixels high. setDrawData and onSizeChanged both call this, so the
        // result is right whichever of them runs last.
        mCellHeight = realHeight / len
        rowFixSize = realHeight % len
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A zero size keeps the previous cell sizes.
        if (w == 0 || h == 0) return
        val viewWidth = width - paddingLeft - paddingRight
        // The remainder gives the number of one-pixel-wider columns drawn first. See the example
        // in onDraw.
        colFixSize = (viewWidth - colSpace * 6) % 7
        mCellWidth = (viewWidth - colSpace * 6) / 7
        initItemHeight()
    }

    /**
     * 绘制每个日期
     */
    private fun drawCell(canvas: Canvas, startX: Int, startY: Int, itemWidth: Int, itemHeight: Int, d: MonthVo, isSelected: Boolean) {
        // Grid offsets are relative to the content area, so the padding is added here.
        val left = startX + paddingLeft
        val top = startY + paddingTop
        mCellRect.set(left.toFloat(), top.toFloat(), (left + itemWidth).toFloat(), (top + itemHeight).toFloat())

        //绘制selected背景

        val lineWidth = context.dip(2)
        // Selected and today fills the whole cell. Selected only draws an outline inset by half
        // the line width so the stroke stays inside the cell. Today only fills the inset rectangle
        // with grey.
        if (isSelected || d.isToday) {
            if (isSelected && d.isToday) {
                mSelectPaint?.style = Paint.Style.FILL
                mSelectPaint?.color = -0x50d2d3
            } else if (isSelected) {
                mCellRect.set((left + lineWidth / 2).toFloat(), (top + lineWidth / 2).toFloat(), (left + itemWidth - lineWidth / 2).toFloat(), (top + itemHeight - lineWidth / 2).toFloat())
                mSelectPaint?.style = Paint.Style.STROKE         //绘制为矩形边框
                mSelectPaint?.color = -0x50d2d3         //设置画笔的颜色
                mSelectPaint?.strokeWidth = lineWidth.toFloat()     //设置画笔的粗细
            } else {
                mCellRect.set((left + lineWidth / 2).toFloat(), (top + lineWidth / 2).toFloat(), (left + itemWidth - lineWidth / 2).toFloat(), (top + itemHeight - lineWidth / 2).toFloat())
                mSelectPaint?.style = Paint.Style.FILL
                mSelectPaint?.color = Color.parseColor("#bebebe")         //设置画笔的颜色
                mSelectPaint?.strokeWidth = lineWidth.toFloat()     //设置画笔的粗细
            }
            // The highlight uses its own rectangle because mCellRect is reset to the full cell
            // below and the text is placed from it.
            mSelectRect.set(mCellRect)
            mSelectPaint?.alpha  = if (d.inMonth) 255 else 80
            canvas.drawRoundRect(mSelectRect, mSelectRoundRadis, mSelectRoundRadis, mSelectPaint!!)

            mCellRect.set(left.toFloat(), top.toFloat(), (left + itemWidth).toFloat(), (top + itemHeight).toFloat())
        }
        computeDateFontHeight()
        computeFestivalFontHeight()

        // Puts the date one third of the way down the space left after the date and festival line
        // heights. Example: itemHeight 100, date 30 and festival 15 give top + 55 / 3 + 30, which
        // is 48 pixels below the top after truncation.
        val dateBaseline = (mCellRect.top + (itemHeight - mDateHeight - mFestivalFontHeight) / 3 + mDateHeight).toInt()
        var dateOffset = dateBaseline - context.dimen(R.dimen.dp4)
        // Only the selected-and-today cell has a filled colored background, so only its text
        // switches to COLOR_DATE_SELECT.
        val isWhiteColor = d.isToday && isSelected
        //绘制日期
        if (!TextUtils.isEmpty(d.dateTxt)) {
            mDatePaint?.color = if (isWhiteColor) COLOR_DATE_SELECT else if (d.isWeekend) COLOR_DATE_WEEKEDN else COLOR_DATE_NORMAL
            drawAlpha = if (d.inMonth) 255 else 80
            mDatePaint?.alpha = drawAlpha
            canvas.drawText(d.dateTxt, mCellRect.centerX(), dateOffset.toFloat(), mDatePaint!!)
        }
        // The festival line starts one festival line height plus mFestivalTopMargin below the date
        // baseline.
        dateOffset += (mFestivalFontHeight + mFestivalTopMargin).toInt()
        //绘制节日lunar
        if (!TextUtils.isEmpty(d.festivalTxt)) {
            // Term festivals use mTermPaint, and all other festivals use mFestivalPaint. Only the
            // festival paint's height was measured for layout.
            val fp : Paint = if (d.isTermFestival) mTermPaint!! else mFestivalPaint!!
            fp.color = if (isWhiteColor) COLOR_DATE_SELECT else d.festivalColor
            if (isWhiteColor){
                fp.alpha = drawAlpha
            }else{
                // Plain festivals are drawn at 160/255 of the cell alpha. Example: an out-of-month
                // cell with alpha 80 gives 160 * 80 / 255 = 50, while a term festival keeps 80.
                fp.alpha= ( if (d.isTermFestival) 255 else 160) * drawAlpha / 255
            }
            // Text longer than six characters uses the smaller size and only its first eight
            // characters are drawn. Example: ten characters draws characters 0 to 7.
            if (d.festivalTxt!!.length > 6) {
                fp.textSize = mFestivalSize2
                val  len = Math.min (d.festivalTxt!!.length,8)
                canvas.drawText(d.festivalTxt!!, 0, len, mCellRect.centerX(),dateOffset.toFloat(), fp)
                fp.textSize = mFestivalSize
            } else {
                canvas.drawText(d.festivalTxt!!, mCellRect.centerX(), dateOffset.toFloat(), fp)
            }
            // Resets the alpha so the next cell starts from drawAlpha.
            fp.alpha =  drawAlpha
        }

        // These public margins are overwritten from each cell's size. Example: a cell 100 high and
        // 120 wide gives 12 minus dp4 from the top and 20 from the right edge.
        iconTopMargin = itemHeight / 8 - context.dimen(R.dimen.dp4)
        iconMargin = itemWidth / 6
        if (d.holidayBmp != null) {
            val  holidayBmp = d.holidayBmp!!
            if (holidayIconSize == -1) {
                holidayIconSize = holidayBmp.intrinsicWidth
            }
            // The icon is a square of holidayIconSize, placed iconMargin in from the cell's right
            // edge and iconTopMargin below its top.
            holidayBmp.setBounds((mCellRect.right - holidayIconSize).toInt() - iconMargin,
                    mCellRect.top.toInt() + iconTopMargin, mCellRect.right.toInt() - iconMargin, (mCellRect.top + holidayIconSize).toInt() + iconTopMargin)
            holidayBmp.alpha  = drawAlpha
            holidayBmp.level = 0
            holidayBmp.draw(canvas)
        }

    }

    /**
     * Measured once from mFestivalPaint while the cached value is 0. Later size changes and the
     * smaller festival size do not affect it.
     */
    private fun computeFestivalFontHeight() {
        if (mFestivalFontHeight == 0f) {
            mFestivalPaint?.getFontMetrics(mFontMetrics)
            mFestivalFontHeight = mFontMetrics.descent - mFontMetrics.ascent
        }
    }

    private fun computeDateFontHeight() {
        if (mDateHeight == 0f) {
            mDatePaint?.getFontMetrics(mDateFontMetrics)
            mDateHeight = mDateFontMetrics.descent - mDateFontMetrics.ascent
        }
    }

    /**
     * Every event goes to the detector. Because onDown returns true, the view consumes the whole
     * touch stream.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return mGestureDector.onTouchEvent(event)
    }


    /**
     * -1 clears the selection without a listener call or a redraw. The current index is ignored.
     * With needNotify false, both listener calls are skipped. If onDatePreSelected returns false,
     * the old selection stays.
     */
    @JvmOverloads fun setSelectIndex(i: Int,needNotify : Boolean = true) {
        if (i == -1) {
            mSelectIndex = -1
        } else {
            if (mSelectIndex != i && i >= 0 && i <= dayCount) {
                if (needNotify) {
                    if ( firePreSelectEvent(i)) {
                        mSelectIndex = i
                        postInvalidate()
                        Log.d("AA","BEGIN")
                        fireSelectEvent()
                    }
                }else{
                    mSelectIndex = i
                    postInvalidate()
                }
            }
        }
    }
    /**
     * Declared after the init block, and read only by drawCell.
     */
    private val mSelectRect = RectF()
    /**
     * Only the day of the month is used, so a date in another month maps into this grid as well.
     * Example: firstIndex 2 and the 10th give 11.
     */
    fun getIndexAtDate(calendar: Calendar): Int {
        return firstIndex + calendar.get(Calendar.DATE) - 1
    }
    /**
     * Gives the same result as getIndexAtDate.
     */
    fun getIndexAtDateNoMonth(calendar: Calendar): Int {
        return firstIndex + calendar.get(Calendar.DATE) - 1
    }
}
