/*
 * Gives TextViews the same text styling as the match-height styler, but keeps their height at wrap
 * content and centres them vertically in the parent. A view tagged "value" gets a 3dp left margin
 * taken from the owning layout's context. Other views are skipped.
 */
package com.solnevik.calendar.car

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dimen
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent

private class PortalTextWrapGravityStyler(private val  layout: _LinearLayout) : (View) -> Unit {
    override fun invoke(view: View) {
        if (view is TextView) {
            view.apply {
                setLineSpacing(dimen(R.dimen.sp13).toFloat(), 1f)
                textSizeDimen = R.dimen.sp17
                gravity = Gravity.CENTER
                topPadding = dimen(R.dimen.dp10)
            }
            view.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                width = wrapContent
                height = wrapContent
                // Layout gravity places the child within its parent's cross axis, so in a
                // horizontal row it sits centred vertically.
                gravity = Gravity.CENTER_VERTICAL
                if ("value" == view.tag) {
                    leftMargin = layout.context.dimen(R.dimen.dp3)
                }
            }
        }
    }
}
