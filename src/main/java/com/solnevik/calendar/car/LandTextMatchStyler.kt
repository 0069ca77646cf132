/*
 * Applies the same text styling as the centred styler, but stretches each TextView to its parent's
 * height instead of centring it vertically; other views are ignored.
 */
package com.solnevik.calendar.car

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import org.jetbrains.anko.dimen
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko._LinearLayout

internal class LandTextMatchStyler(private val layout: _LinearLayout) : (View) -> Unit {

    override fun invoke(view: View) {
        if (view is TextView) {
            view.setLineSpacing(view.context.dimen(R.dimen.sp13).toFloat(), 1f)
            view.textSizeDimen = R.dimen.sp17
            view.gravity = Gravity.CENTER
            view.topPadding = view.context.dimen(R.dimen.dp10)
            val layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
            layoutParams.width = wrapContent
            // At full parent height, the CENTER text gravity does the vertical centring that
            // layout gravity does in the centred styler.
            layoutParams.height = matchParent
            // Text with any other tag keeps a zero left margin.
            if ("value" == view.tag) {
                layoutParams.leftMargin = layout.context.dimen(R.dimen.dp3)
            }
            view.layoutParams = layoutParams
        }
    }
}
