/*
 * Stand-in for the Anko library's custom view entry (org.jetbrains.anko.custom.ankoView), written
 * from this project's callers only.
 */
package org.jetbrains.anko.custom

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Makes the view with factory (in theme when it is not 0), runs init, then adds it to this manager.
 */
inline fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T {
    val ctx = AnkoInternals.getContext(this)
    val view = factory(if (theme == 0) ctx else ContextThemeWrapper(ctx, theme))
    view.init()
    AnkoInternals.addView(this, view)
    return view
}
