/*
 * Click handler that finishes the Activity owning the Anko UI, ignoring both the coroutine scope
 * and the clicked view.
 */
package com.solnevik.calendar.car

import android.app.Activity
import android.view.View

import kotlinx.coroutines.experimental.CoroutineScope

import org.jetbrains.anko.AnkoContext

/**
 * 点击监听
 */
internal class LunarUICreateViewFinishClick(private val component: LunarUIComponent, private val ui: AnkoContext<*>) : suspend CoroutineScope.(View?) -> Unit {
    /**
     * The cast throws ClassCastException if the UI owner is not an Activity.
     */
    override suspend fun invoke(p1: CoroutineScope, p2: View?) {
        (ui.owner as Activity).finish()
    }
}
