/*
 * Click callback that returns the lunar card to today, then records a "month.today" analytics
 * event.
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
class CreatePortViewToday(private val component: LunarCardUIComponent, private val context: AnkoContext<*>) : (CoroutineScope, View?) -> Unit {

    override fun invoke(p1: CoroutineScope, p2: View?) {
        //回到当前天
        component.returnToday()
        // Logged only after returnToday has been called on the component.
        TCAgent.onEvent(this.context.ctx, "month.today")
    }
}
