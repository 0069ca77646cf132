/*
 * Click callback that opens LunarDetailActivity for the date the lunar card currently shows.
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
class CrateLandViewDetail(private val component: LunarCardUIComponent, private val context: AnkoContext<*>) : (CoroutineScope, View?) -> Unit {


    override fun invoke(p1: CoroutineScope, p2: View?) {
        //打开老万年历详情

        val param = arrayOf(
                "time" to component._date.timeInMillis
        )
        // The date is passed as epoch milliseconds under the "time" extra, which
        // LunarDetailActivity reads back, falling back to now.
        AnkoInternals.internalStartActivity(this.context.ctx, LunarDetailActivity::class.java, param)

    }
}
