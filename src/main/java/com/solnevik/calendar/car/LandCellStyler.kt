/*
 * Styles one view each time it is invoked as a (View) -> Unit. A LinearLayout becomes an
 * equal-share cell that centres its content. A TextView gets colour, padding, text size and margin
 * chosen by whether its tag equals "value". Any other view type is left untouched.
 */
package com.solnevik.calendar.car

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.solnevik.base.color

import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dimen
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko._LinearLayout

internal class LandCellStyler(private val layout: _LinearLayout) : (View) -> Unit {

    override fun invoke(view: View) {
        if (view is LinearLayout) {
            view.gravity = Gravity.CENTER
            val layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
            // Width 0 with weight 1 lets a horizontal parent split its free width by weight, so
            // three such cells each get a third.
            layoutParams.weight = 1f
            layoutParams.width = 0
            layoutParams.height = wrapContent
            view.layoutParams = layoutParams

        } else if (view is TextView) {
            // Only the exact string "value" counts; a null or different tag gets the sjyellow
            // label style and no left margin.
            val isValue = "value" == view.tag
            view.textColor = if(isValue) view.color(R.color.white) else view.color(R.color.sjyellow)
            view.topPadding = view.context.dimen(R.dimen.dp9)
            // This reads the padding set just above, so the bottom padding always matches the top.
            view.bottomPadding = view.topPadding
            view.textSizeDimen = R.dimen.dp17
            view.gravity = Gravity.CENTER
            val layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
            layoutParams.leftMargin = if (isValue) view.context.dimen(R.dimen.dp10) else 0
            layoutParams.width = wrapContent
            layoutParams.height = wrapContent
            view.layoutParams = layoutParams
        }
    }
}
