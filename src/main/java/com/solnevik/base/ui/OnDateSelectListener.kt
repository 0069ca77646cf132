/*
 * Callbacks through which a month view reports taps and selections on day cells, passing each
 * cell's MonthVo and index.
 */
package com.solnevik.base.ui

interface OnDateSelectListener {
    /** 如果正常选中会调用该方法，如果这次不是当前月就不会调用此方法  */
    fun onDateSelected(vo: MonthVo, index: Int)

    /** 点击之前调用的方法，如果方法返回true的话，则表明不需要继续处理点击事件了  */
    fun onDatePreSelected(vo: MonthVo, index: Int): Boolean

    /**
     * 单击monthview的时候会回调此方法
     */
    fun onSingleTap(monthView: MonthView, finalIndex: Int)
}
