/*
 * Click handler that renders the current moment through component.renderDate, then logs "hl.today"
 * through TCAgent.
 */
package com.solnevik.calendar.car

import android.view.View

import com.tendcloud.tenddata.TCAgent

import java.util.Calendar

import kotlinx.coroutines.experimental.CoroutineScope

import org.jetbrains.anko.AnkoContext

/**
 * 点击监听
 */
internal class LunarUITodayClick(private val context: AnkoContext<*>,private val component: LunarUIComponent) : suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(p1: CoroutineScope, p2: View?) {
        // Calendar.getInstance() yields the current time in the default time zone and locale, so
        // each click builds a fresh value.
        component.renderDate(Calendar.getInstance())
        TCAgent.onEvent(context.ctx,"hl.today")
    }
}
