/*
 * Styles TextView children so they fill the parent's height, with centred text, 17sp size, 10dp
 * top padding and extra line spacing. A view tagged "value" also gets a 3dp left margin, taken
 * from the context of the owning layout. Views that are not TextViews are left unchanged.
 */
package com.solnevik.calendar.car

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dimen
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent

/**
 * 高度与父容器一致
 */
private class PortalTextMatchHeightStyler(private val layout: _LinearLayout) : (View) -> Unit {
    override fun invoke(view: View) {
        if (view is TextView) {
            view.apply {
                // The first argument adds a fixed sp13 pixel gap between lines, and the multiplier
                // 1 keeps the normal line height.
                setLineSpacing(dimen(R.dimen.sp13).toFloat(), 1f)
                textSizeDimen = R.dimen.sp17
                gravity = Gravity.CENTER
                topPadding = dimen(R.dimen.dp10)
            }
            // New params replace any the view already had, so margins set earlier are lost.
            view.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                width = wrapContent
                height = matchParent
                if ("value" == view.tag) {
                    leftMargin = layout.context.dimen(R.dimen.dp3)
                }
            }
        }
    }
}
