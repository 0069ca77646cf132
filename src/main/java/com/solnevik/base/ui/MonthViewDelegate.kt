/*
 * Holds the drawing hooks a MonthView can be given through delegate. Each hook has an empty
 * default, so a subclass overrides only the ones it needs. drawMonth and drawCell return false
 * unless overridden.
 */
package com.solnevik.base.ui

import android.graphics.Canvas

open class MonthViewDelegate {
    /**
     * 绘制月视图
     */
    open fun drawMonth(view: MonthView, canvas: Canvas): Boolean {
        return false;
    }

    /**
     * 绘制之后
     */
    open fun drawMonthOver(view: MonthView, canvas: Canvas) {
    }

    /**
     * 绘制之前
     */
    open fun drawMonthBefore(view: MonthView, canvas: Canvas) {
    }

    open fun initMonthStyle(view: MonthView) {
    }

    /**
     * Gets the cell's pixel origin and size, its grid index, row and column, and its MonthVo, so
     * an override can paint one cell by itself.
     */
    open fun drawCell(
        canvas: Canvas,
        startX: Int,
        startY: Int,
        itemWidth: Int,
        itemHeight: Int,
        drawData: MonthVo,
        isSelected: Boolean,
        index: Int,
        row: Int,
        col: Int
    ): Boolean {
        return false;
    }

    open fun drawCellBefore(
        canvas: Canvas,
        startX: Int,
        startY: Int,
        itemWidth: Int,
        itemHeight: Int,
        drawData: MonthVo,
        isSelected: Boolean,
        index: Int,
        row: Int,
        col: Int
    ) {

    }

    open fun drawCellOver(
        canvas: Canvas,
        startX: Int,
        startY: Int,
        itemWidth: Int,
        itemHeight: Int,
        drawData: MonthVo,
        isSelected: Boolean,
        index: Int,
        row: Int,
        col: Int
    ) {

    }
}
