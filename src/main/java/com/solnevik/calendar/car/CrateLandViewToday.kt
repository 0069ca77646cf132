/*
 * Click callback that moves the lunar card back to the current day, then records a "month.today"
 * analytics event.
 */
package com.solnevik.calendar.car

import android.view.View
import com.tendcloud.tenddata.TCAgent
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.AnkoContext

/**
 * 回当天
 *
 */
class CrateLandViewToday(private val component: LunarCardUIComponent, private val context: AnkoContext<*>) : (CoroutineScope, View?) -> Unit {

    override fun invoke(p1: CoroutineScope, p2: View?) {
        //回到当前天
        component.returnToday()
        // The event is logged after the jump, using the Anko context's Android context.
        TCAgent.onEvent(this.context.ctx, "month.today")
    }
}
