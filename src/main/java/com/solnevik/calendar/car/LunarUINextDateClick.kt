/*
 * Click handler that passes offset 1 to component.stepToDate and then records the event "hl.right"
 * through TCAgent.
 */
package com.solnevik.calendar.car

import android.view.View

import com.tendcloud.tenddata.TCAgent

import kotlinx.coroutines.experimental.CoroutineScope

import org.jetbrains.anko.AnkoContext

/**
 * 点击监听
 */
internal class LunarUINextDateClick(private val context: AnkoContext<*>,private val component: LunarUIComponent) : suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(p1: CoroutineScope, p2: View?) {
        component.stepToDate(1)
        TCAgent.onEvent(context.ctx,"hl.right")
    }
}
