/*
 * Click handler mirroring the next-date one: it passes offset -1 to component.stepToDate, then
 * logs "hl.left" through TCAgent, ignoring the clicked view.
 */
package com.solnevik.calendar.car

import android.view.View

import com.tendcloud.tenddata.TCAgent

import kotlinx.coroutines.experimental.CoroutineScope

import org.jetbrains.anko.AnkoContext

/**
 * 点击监听
 */
internal class LunarUIPreviousDateClick(private val context: AnkoContext<*>, private val component: LunarUIComponent) : suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(p1: CoroutineScope, p2: View?) {
      component.stepToDate(-1)
        TCAgent.onEvent(context.ctx,"hl.left")
    }
}
