/*
 * Draws its bounds as a rounded rectangle with one colour, either filled or as an outline of the
 * given stroke width. Outline mode first fills the same shape with a default paint, then strokes
 * the outline over it. With stroke reduction on, the stroked rectangle is inset by half the
 * stroke, so the whole line stays inside the bounds. Calls to setAlpha and setColorFilter have no
 * effect.
 */
package com.solnevik.base.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class RoundRectDrawable : Drawable {

    private val mIsSolid: Boolean
    private val mStrokeWidth: Int
    private val mRadius: Int
    private val mDefaultPaint: Paint
    private val mPaint: Paint
    /**
     * Defaults to true, so outlines are inset unless setIsReduiceStroke(false) is called.
     */
    private var mIsReduiceStroke = true

    constructor(color: Int, mIsSolid: Boolean, mStrokeWidth: Int, mRadius: Int) {
        mDefaultPaint = Paint()
        // Transparent until setDefaultColor changes it, so outline mode draws no visible
        // background by default.
        mDefaultPaint.setColor(Color.TRANSPARENT)
        this.mIsSolid = mIsSolid
        this.mRadius = mRadius
        mPaint = Paint()
        mPaint.setColor(color)
        mPaint.isAntiAlias = true
        this.mStrokeWidth = mStrokeWidth
        // The stroke width is applied to the paint only in outline mode; a filled drawable ignores
        // it.
        if (this.mIsSolid) {
            mPaint.style = Paint.Style.FILL
        } else {
            mPaint.strokeWidth = this.mStrokeWidth.toFloat()
            mPaint.style = Paint.Style.STROKE
        }
    }

    fun setIsReduiceStroke(isReduiceStroke: Boolean): RoundRectDrawable {
        mIsReduiceStroke = isReduiceStroke
        return this
    }

    fun setDefaultColor(color: Int): RoundRectDrawable {
        mDefaultPaint.color = color
        return this
    }

    /**
     * Only the paint changes here and nothing is invalidated, so the new colour appears on the
     * next draw.
     */
    fun changeColor(color: Int) {
        mPaint.color = color
    }


    override fun draw(canvas: Canvas) {
        val rect = bounds
        if (rect != null) {
            if (mIsSolid) {//实心时不用绘制默认颜色
                val rectF = RectF(rect.left.toFloat(), rect.top.toFloat(), rect.right.toFloat(), rect.bottom.toFloat())
                canvas.drawRoundRect(rectF, mRadius.toFloat(), mRadius.toFloat(), mPaint)

            } else {

                val drectF = RectF(rect.left.toFloat(), rect.top.toFloat(), rect.right.toFloat(), rect.bottom.toFloat())
                canvas.drawRoundRect(drectF, mRadius.toFloat(), mRadius.toFloat(), mDefaultPaint)
                if (mIsReduiceStroke) {//是否缩小矩形的内区域

                    // A stroke is centred on its path, so half of it would fall outside the
                    // bounds. For example, width 4 insets each edge by 2 px, which keeps the 4 px
                    // line inside the rectangle.
                    val mSw = mStrokeWidth / 2.0f
                    val rectF = RectF(rect.left + mSw, rect.top + mSw, rect.right - mSw, rect.bottom - mSw)
                    canvas.drawRoundRect(rectF, mRadius.toFloat(), mRadius.toFloat(), mPaint)
                } else {
                    val rectF = RectF(rect.left.toFloat(), rect.top.toFloat(), rect.right.toFloat(), rect.bottom.toFloat())
                    canvas.drawRoundRect(rectF, mRadius.toFloat(), mRadius.toFloat(), mPaint)

                }

            }
        }
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(cf: ColorFilter?) {

    }

    /**
     * This reports TRANSLUCENT, since the fill may be transparent or only an outline is drawn.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

}
