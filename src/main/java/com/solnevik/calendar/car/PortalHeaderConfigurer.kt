/*
 * Styles a TextView header cell for the portrait table: white, centred sp19 text with dp1 of extra
 * line spacing. Its lparams give it an equal weighted share of the parent _LinearLayout's width,
 * and its height wraps its text. Other views are ignored.
 */
package com.solnevik.calendar.car

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.solnevik.base.color
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dimen
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.wrapContent

class PortalHeaderConfigurer(val layout: _LinearLayout) : (View) -> Unit {
    override fun invoke(view: View) {
        with(view) {
            if (this is TextView) {
                textSizeDimen = R.dimen.sp19
                setLineSpacing(context.dimen(R.dimen.dp1).toFloat(), 1f)
                textColor = color(R.color.white)
                gravity = Gravity.CENTER
                with(this@PortalHeaderConfigurer.layout) {
                    view.lparams {
                        weight = 1f
                        width = 0
                        height = wrapContent
                    }
                }
            }
        }
    }
}
