/*
 * Draws seven weekday labels in one row across the view's width, starting at the configured first
 * day. Layout splits the width into equal cells and gives the leftover pixels, one each, to the
 * leftmost columns. Drawing walks the columns, picks each label from CHINESE_WEEK, colours indices
 * 1 and 7 with weekEndColor, and centres the text in its cell on a baseline at the bottom padding
 * edge.
 */
package com.solnevik.base.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.widget.ImageView

import com.solnevik.base.CHINESE_WEEK
import com.solnevik.base.color
import com.solnevik.calendar.car.R

import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip

/**
 * 周[星期视图的头]
 */
class WeekHeadView(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {


    var workColor = color(R.color.white)
        set

    var weekEndColor = color(R.color.wedred)
    /**
     * Added to each column number to pick the label, so it shifts the whole row.
     */
    private var mWeekFirstDay = 1

    /**
     * 设置一周的第一天，只接受1(周日)或2(周一)
     */
    fun setFirstDayOfWeek(day: Int) {
        // Any other value is ignored, and the current start day is kept.
        if (day == 1 || day == 2) {
            mWeekFirstDay = day
            invalidate()
        }
    }

    private var mCellWidth: Int = 0// 单元格的宽

    private lateinit var mPaint: Paint
    private var mColFixedSize: Int = 0
    private var mLinePaint: Paint? = null

    init {
        initPaint()
    }


    private var drawIndex: Int = 0// 绘制的索引位置
    private lateinit var text: String// 需要显示的文字
    private var drawY = -1f// 绘制的Y轴位置

    private fun initPaint() {
        mPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        mPaint.textSize = dimen(R.dimen.sp15).toFloat()
        mPaint.textAlign = Paint.Align.CENTER
        mLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mLinePaint!!.color = Color.BLACK
        mLinePaint!!.strokeWidth = dip(1f).toFloat()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Example: width 1003 gives cells of 143 and a remainder of 2. Columns 0 and 1 are then
        // 144 wide, and 2×144 + 5×143 = 1003.
        mCellWidth = width / 7
        mColFixedSize = width % 7
    }

    override fun onDraw(canvas: Canvas) {

        computeDrawY()
        // 绘制星期
        for (drawHeadCol in 0..6) {
            // 列
            drawIndex = drawHeadCol + mWeekFirstDay // 当前索引
            // With start 1, column 0 reads entry 0; with start 2, every column reads one entry
            // later.
            text = CHINESE_WEEK[drawIndex - 1]
            // The wider columns come first, so later columns start after mColFixedSize of them.
            // With width 1003, column 3 starts at 2×144 + 1×143 = 431.
            val drawX: Int = if (drawHeadCol < mColFixedSize)
                drawHeadCol * (mCellWidth + 1)
            else
                mColFixedSize * (mCellWidth + 1) +// 固定列
                        (drawHeadCol - mColFixedSize) * mCellWidth

            val itemWidth: Int = if (drawHeadCol < mColFixedSize)
                mCellWidth + 1
            else
                mCellWidth
            mPaint.color = if (drawIndex == 1 || drawIndex == 7) weekEndColor else workColor
            // The paint is centre-aligned, so x is the middle of the cell rather than its left
            // edge.
            canvas.drawText(text, (drawX + itemWidth / 2).toFloat(), drawY, mPaint)//绘制中心位置
        }

    }

    /** 计算绘制的Y坐标  */
    private fun computeDrawY() {
        // Recomputed on every draw, so height or padding changes take effect.
        drawY = (height - paddingBottom).toFloat()
    }
}
