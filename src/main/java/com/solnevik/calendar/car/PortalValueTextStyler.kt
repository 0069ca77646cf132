/*
 * Styles TextViews as single-line label or value text. Views tagged "value" are white and sit 5dp
 * lower, while any other tag, or none, gives sjyellow text with no top margin. Views that are not
 * TextViews are left as they are.
 */
package com.solnevik.calendar.car

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solnevik.base.color
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dimen
import org.jetbrains.anko.lines
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.wrapContent

private class PortalValueTextStyler(private val layout: _LinearLayout) : (View) -> Unit {
    override fun invoke(view: View) {
        if (view is TextView) {
            val isValue = "value" == view.tag
            view.setTextColor(if (isValue) view.color(R.color.white) else view.color(R.color.sjyellow))
            // Setting lines to exactly 1 fixes the height to one line, unlike the row styler,
            // which only sets a minimum.
            view.lines = 1
            view.textSizeDimen = R.dimen.dp17
            view.gravity = Gravity.CENTER;
            // These params replace the view's existing layout params, so earlier margins or
            // weights do not survive.
            view.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                topMargin = if (isValue) view.context.dimen(R.dimen.dp5) else 0
                width = wrapContent
                height = wrapContent
            };
        }
    }
}
