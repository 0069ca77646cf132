/*
 * Styles the children of a row, one view per call: nested LinearLayouts become equal-width columns
 * that centre their content, and TextViews become label or value text according to whether their
 * tag equals "value". Other view types are left unchanged.
 */
package com.solnevik.calendar.car

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solnevik.base.color
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dimen
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.wrapContent

private class PortalRowStyler(private val layout: _LinearLayout) : (View) -> Unit {
    override fun invoke(view: View) {
        if (view is LinearLayout) {
            //利用父layout 水平等比分布
            view.gravity = Gravity.CENTER
            // A width of 0 with weight 1 makes the parent split its width evenly, so three such
            // columns each get a third.
            view.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                weight = 1f
                width = 0
                height = matchParent
            };
        } else if (view is TextView) {
            // Putting the literal first means a null or non-String tag gives false, so the view is
            // styled as a label.
            val isValue = "value" == view.tag
            view.setTextColor(if (isValue) view.color(R.color.white) else view.color(R.color.sjyellow))
            view.textSizeDimen = R.dimen.dp17
            // Value text reserves at least two lines and labels one, so values that wrap do not
            // shift the columns out of line.
            view.minLines = if (isValue) 2 else 1
            view.gravity = Gravity.TOP or Gravity.CENTER
            view.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                // Only value text is pushed down 5dp, which separates it from the label above.
                topMargin = if (isValue) view.context.dimen(R.dimen.dp5) else 0
                width = wrapContent
                height = wrapContent
            };
        }
    }
}
