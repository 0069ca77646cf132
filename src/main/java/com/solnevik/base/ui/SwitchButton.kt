/*
 * Draws a toggle in onDraw, sized 48×28 dp unless the parent's measure spec constrains it. The
 * switchBtn helpers add it to an Anko view layout.
 */
package com.solnevik.base.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.ViewManager
import android.widget.CompoundButton

import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip

/**
 * 开关按钮：点击切换选中状态，画成一条轨道加一个圆形滑块（选中时轨道变色、滑块在右）
 */
class SwitchButton(context: Context) : CompoundButton(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val track = RectF()

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        // Redraws at once so the track colour and thumb position match the new state.
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(resolveSize(dip(48f), widthMeasureSpec), resolveSize(dip(28f), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // Half the height gives the track round ends and sets the thumb's vertical centre.
        val radius = height / 2f
        track.set(0f, 0f, width.toFloat(), height.toFloat())
        paint.color = if (isChecked) Color.parseColor("#FF4CD964") else Color.parseColor("#FFDDDDDD")
        canvas.drawRoundRect(track, radius, radius, paint)
        paint.color = Color.WHITE
        // At 48×28 dp the radius is 14, so the thumb centre sits at 14 when off and at 34 when on.
        val thumbX = if (isChecked) width - radius else radius
        // The thumb is 2 dp smaller than the track radius, leaving a 2 dp ring of track colour
        // around it.
        canvas.drawCircle(thumbX, radius, radius - dip(2f), paint)
    }
}

internal fun ViewManager.switchBtn() = switchBtn {}
internal inline fun ViewManager.switchBtn(init: SwitchButton.() -> Unit) = ankoView({ SwitchButton(it) }, 0, init)
