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

/**
 * Single-line variant of the row text styling. Values are white with a top margin, and labels are
 * yellow with no margin.
 */
private class PortalValueTextStyler(private val layout: _LinearLayout) : (View) -> Unit {
    override fun invoke(it: View) {
        if (it is TextView) {
            val isValue = "value" == it.tag
            it.setTextColor(if (isValue) it.color(R.color.white) else it.color(R.color.sjyellow))
            // Forces exactly one line, so longer text is cut off instead of wrapping and changing
            // the row height.
            it.lines = 1
            it.textSizeDimen = R.dimen.dp17
            it.gravity = Gravity.CENTER;
            it.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                topMargin = if (isValue) it.context.dimen(R.dimen.dp5) else 0
                width = wrapContent
                height = wrapContent
            };
        }
    }
}
