/*
 * Styles each child of a portrait row held in the given _LinearLayout: a LinearLayout becomes a
 * centred, equal-width column, and a TextView becomes a centred label coloured by its tag. Here
 * value labels get a top gap, not a left one, and every size wraps content. Other views are left
 * unchanged.
 */
package com.solnevik.calendar.car

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solnevik.base.color
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dimen
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.wrapContent

class PortalCellConfigurer(val layout: _LinearLayout) : (View) -> Unit {
    override fun invoke(view: View) {
        view.apply {
            if (this is LinearLayout) {
                gravity = Gravity.CENTER
                with(layout) {
                    // Width 0 with weight 1 shares the row's width evenly among weighted siblings;
                    // the height wraps the cell's own content instead of filling the row.
                    view.lparams {
                        weight = 1f
                        width = 0
                        height = wrapContent
                    }
                }
            } else if (this is TextView) {
                // Only the tag "value" gives white text and a dp4 gap above; a null or other tag
                // gives sjyellow text with no gap.
                val isValue = "value" == tag
                textColor = if (isValue) {
                    color(R.color.white)
                } else {
                    color(R.color.sjyellow)
                }
                textSizeDimen = R.dimen.dp17
                gravity = Gravity.CENTER
                with(this@PortalCellConfigurer.layout) {
                    view.lparams {
                        topMargin = if (isValue) view.context.dimen(R.dimen.dp4) else 0
                        width = wrapContent
                        height = wrapContent
                    }
                }
            }
        }
    }
}
