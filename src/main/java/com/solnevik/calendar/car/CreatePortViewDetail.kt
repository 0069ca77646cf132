/*
 * Click callback that starts LunarDetailActivity showing the lunar card's current date.
 */
package com.solnevik.calendar.car

import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 更多
 *
 */
class CreatePortViewDetail(private val component: LunarCardUIComponent, private val context: AnkoContext<*>) : (CoroutineScope, View?) -> Unit {


    override fun invoke(p1: CoroutineScope, p2: View?) {
        //打开老万年历详情

        val param = arrayOf(
                "time" to component._date.timeInMillis
        )
        // The activity reads the "time" key as a long of epoch milliseconds and uses the current
        // time if the key is absent.
        AnkoInternals.internalStartActivity(this.context.ctx, LunarDetailActivity::class.java, param)

    }
}
