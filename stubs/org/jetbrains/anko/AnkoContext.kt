/*
 * Stand-in for the Anko library (org.jetbrains.anko), written from this project's callers only:
 * components, the context they build into, and AnkoComponent<Activity>.setContentView.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

/**
 * Where built views go: ctx builds them, owner is what they are built for, view is the result.
 */
interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T
    val view: View

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
        throw UnsupportedOperationException()
    }

    override fun removeView(view: View) {
        throw UnsupportedOperationException()
    }

    companion object {
        /**
         * Views added to the returned context go into owner, which is also its view.
         */
        fun <T : ViewGroup> createDelegate(owner: T): AnkoContext<T> = DelegatingAnkoContext(owner)
    }
}

internal class DelegatingAnkoContext<T : ViewGroup>(override val owner: T) : AnkoContext<T> {
    override val ctx: Context = owner.context
    override val view: View = owner

    override fun addView(view: View, params: ViewGroup.LayoutParams?) {
        if (params == null) owner.addView(view) else owner.addView(view, params)
    }
}

/**
 * Keeps the added view; on an Activity owner with setContentView it becomes the content view.
 */
class AnkoContextImpl<T>(override val ctx: Context, override val owner: T, private val setContentView: Boolean) : AnkoContext<T> {
    override lateinit var view: View
        private set

    override fun addView(view: View, params: ViewGroup.LayoutParams?) {
        this.view = view
        if (setContentView && owner is Activity) owner.setContentView(view)
    }
}

fun <T : Activity> AnkoComponent<T>.setContentView(activity: T): View =
        createView(AnkoContextImpl(activity, activity, true))
