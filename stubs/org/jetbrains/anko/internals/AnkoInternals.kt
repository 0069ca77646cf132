/*
 * Stand-in for the Anko library's internals (org.jetbrains.anko.internals), written from this
 * project's callers only.
 */
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import org.jetbrains.anko.AnkoContext

object AnkoInternals {

    fun getContext(manager: ViewManager): Context = when (manager) {
        is ViewGroup -> manager.context
        is AnkoContext<*> -> manager.ctx
        else -> throw IllegalArgumentException("$manager is neither a ViewGroup nor an AnkoContext")
    }

    fun addView(manager: ViewManager, view: View) {
        if (manager is ViewGroup) manager.addView(view) else manager.addView(view, null)
    }

    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        for ((key, value) in params) {
            // A null or non-Long extra throws here, unlike Anko, which also puts null, Int,
            // String, Boolean and other common extra types.
            when (value) {
                is Long -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("extra $key has an unsupported type")
            }
        }
        ctx.startActivity(intent)
    }
}
