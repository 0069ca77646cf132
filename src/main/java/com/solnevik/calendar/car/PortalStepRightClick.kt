/*
 * A suspend click handler that passes 1 to the component's stepToDate and then logs the "hl.right"
 * event through TCAgent with the Anko context.
 */
package com.solnevik.calendar.car

import android.view.View
import com.tendcloud.tenddata.TCAgent
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.AnkoContext

class PortalStepRightClick(val component: LunarUIComponent, val anko: AnkoContext<*>) : suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(p1: CoroutineScope, p2: View?) {
        component.stepToDate(1)
        TCAgent.onEvent(anko.ctx, "hl.right")
    }
}
