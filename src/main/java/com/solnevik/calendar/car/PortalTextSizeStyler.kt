/*
 * A stateless single object that sets 17sp text and 5dp of extra line spacing on TextViews and
 * leaves every other view, including its layout params, unchanged.
 */
package com.solnevik.calendar.car

import android.view.View
import android.widget.TextView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.textSizeDimen

private object PortalTextSizeStyler : (View) -> Unit {
    override fun invoke(view: View) {
        if (view is TextView) {
            view.apply {
                textSizeDimen = R.dimen.sp17
                setLineSpacing(dimen(R.dimen.dp5).toFloat(),1f)
            }
        }
    }
}
