/*
 * Sets any TextView to sp17 text with dp5 of added line spacing and leaves its layout params
 * unchanged; other views are skipped.
 */
package com.solnevik.calendar.car

import android.view.View
import android.widget.TextView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.textSizeDimen

object LandLineSpacingConfigurer : (View) -> Unit {
    override fun invoke(view: View) {
        with(view) {
            if (this is TextView) {
                textSizeDimen = R.dimen.sp17
                setLineSpacing(context.dimen(R.dimen.dp5).toFloat(), 1f)
            }
        }
    }
}
