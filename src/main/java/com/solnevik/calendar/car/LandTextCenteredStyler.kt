/*
 * Styles a TextView as centred text with extra line spacing and top padding, centred vertically
 * within its LinearLayout parent; other views are ignored.
 */
package com.solnevik.calendar.car

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import org.jetbrains.anko.dimen
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko._LinearLayout

internal class LandTextCenteredStyler(private val layout: _LinearLayout) : (View) -> Unit {

    override fun invoke(view: View) {
        if (view is TextView) {
            // Adds the sp13 dimension, in pixels, between lines, while the multiplier 1 keeps the
            // normal line height.
            view.setLineSpacing(view.context.dimen(R.dimen.sp13).toFloat(), 1f)
            view.textSizeDimen = R.dimen.sp17
            view.gravity = Gravity.CENTER
            view.topPadding = view.context.dimen(R.dimen.dp10)
            val layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
            layoutParams.width = wrapContent
            layoutParams.height = wrapContent
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            // Only text tagged exactly "value" gets a left margin, which is resolved through the
            // layout's context rather than the view's.
            if ("value" == view.tag) {
                layoutParams.leftMargin = layout.context.dimen(R.dimen.dp3)
            }
            view.layoutParams = layoutParams
        }
    }
}
