/*
 * Stand-in for the Anko library (org.jetbrains.anko), written from this project's callers only:
 * the layouts the DSL builds, their lparams, and the RelativeLayout rules.
 */
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

// Each lparams gives the view fresh layout params of this layout's kind, set up by init.

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = LinearLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

open class _FrameLayout(ctx: Context) : FrameLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = FrameLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

open class _RelativeLayout(ctx: Context) : RelativeLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: RelativeLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = RelativeLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

/**
 * These view-taking rules add the view's id even when it is View.NO_ID, unlike Anko, which throws
 * an AnkoException when the view has no id set.
 */
fun RelativeLayout.LayoutParams.rightOf(view: View) = addRule(RelativeLayout.RIGHT_OF, view.id)
fun RelativeLayout.LayoutParams.below(view: View) = addRule(RelativeLayout.BELOW, view.id)
fun RelativeLayout.LayoutParams.above(view: View) = addRule(RelativeLayout.ABOVE, view.id)
fun RelativeLayout.LayoutParams.baselineOf(view: View) = addRule(RelativeLayout.ALIGN_BASELINE, view.id)
fun RelativeLayout.LayoutParams.sameBottom(view: View) = addRule(RelativeLayout.ALIGN_BOTTOM, view.id)
fun RelativeLayout.LayoutParams.sameLeft(view: View) = addRule(RelativeLayout.ALIGN_LEFT, view.id)
fun RelativeLayout.LayoutParams.sameTop(view: View) = addRule(RelativeLayout.ALIGN_TOP, view.id)
fun RelativeLayout.LayoutParams.centerInParent() = addRule(RelativeLayout.CENTER_IN_PARENT)
fun RelativeLayout.LayoutParams.centerVertically() = addRule(RelativeLayout.CENTER_VERTICAL)
fun RelativeLayout.LayoutParams.alignParentBottom() = addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
fun RelativeLayout.LayoutParams.alignParentLeft() = addRule(RelativeLayout.ALIGN_PARENT_LEFT)
fun RelativeLayout.LayoutParams.alignParentTop() = addRule(RelativeLayout.ALIGN_PARENT_TOP)
