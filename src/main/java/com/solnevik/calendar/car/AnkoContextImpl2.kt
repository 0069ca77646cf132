/*
 * An AnkoContext for a Dialog: the view added to it becomes the dialog's content when
 * setContentView is true.
 */
package com.solnevik.calendar.car

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.AnkoContext

class AnkoContextImpl2<T : Dialog>(override val ctx: Context, override val owner: T, private val setContentView: Boolean) : AnkoContext<T> {
    override lateinit var view: View
        private set

    override fun addView(view: View, params: ViewGroup.LayoutParams?) {
        this.view = view
        if (setContentView) owner.setContentView(view)
    }
}
