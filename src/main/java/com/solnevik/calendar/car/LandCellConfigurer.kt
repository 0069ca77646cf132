/*
 * Styles each child of a landscape row held in the given _LinearLayout: a LinearLayout becomes a
 * centred, equal-width column, and a TextView becomes a centred label coloured by its tag. Views
 * of any other type are left as they are.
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
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.wrapContent

class LandCellConfigurer(val layout: _LinearLayout) : (View) -> Unit {
    override fun invoke(view: View) {
        view.apply {
            if (this is LinearLayout) {
                gravity = Gravity.CENTER
                with(layout) {
                    // Width 0 with weight 1 shares the row's width evenly among weighted siblings,
                    // so three cells in a 300 px row get 100 px each, and each cell fills the
                    // row's height.
                    view.lparams {
                        weight = 1f
                        width = 0
                        height = matchParent
                    }
                }
            } else if (this is TextView) {
                // A null tag or any tag other than the exact string "value" counts as a label,
                // which gets sjyellow text and no left margin.
                val isValue = "value" == tag
                textColor = if (isValue) {
                    color(R.color.white)
                } else {
                    color(R.color.sjyellow)
                }
                textSizeDimen = R.dimen.dp17
                gravity = Gravity.CENTER
                with(this@LandCellConfigurer.layout) {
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
