/*
 * Styles a single-line TextView in a landscape value row of the given _LinearLayout, choosing its
 * colour and left margin from its tag. Other views are ignored.
 */
package com.solnevik.calendar.car

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.solnevik.base.color
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dimen
import org.jetbrains.anko.lines
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.wrapContent

class LandValueConfigurer(val layout: _LinearLayout) : (View) -> Unit {
    override fun invoke(view: View) {
        with(view) {
            if (this is TextView) {
                // Only the tag "value" gives white text and a dp10 left gap; a null or other tag
                // gives sjyellow text with no gap.
                val isValue = "value" == tag
                textColor = if (isValue) {
                    color(R.color.white)
                } else {
                    color(R.color.sjyellow)
                }
                // Holds the label to exactly one line of text.
                lines = 1
                textSizeDimen = R.dimen.dp17
                gravity = Gravity.CENTER
                with(this@LandValueConfigurer.layout) {
                    view.lparams {
                        leftMargin = if (isValue) view.context.dimen(R.dimen.dp10) else 0
                        width = wrapContent
                        height = matchParent
                    }
                }
            }
        }
    }
}
