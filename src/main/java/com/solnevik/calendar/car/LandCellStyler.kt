package com.solnevik.calendar.car

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.solnevik.base.color

import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dimen
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko._LinearLayout

internal class LandCellStyler(private val layout: _LinearLayout) : (View) -> Unit {

    /**
     * Views that are neither LinearLayout nor TextView are left untouched.
     */
    override fun invoke(it: View) {
        if (it is LinearLayout) {
            it.gravity = Gravity.CENTER
            val layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
            layoutParams.weight = 1f
            // Width 0 with weight 1 makes every cell row share the parent width equally, whatever
            // its text length.
            layoutParams.width = 0
            layoutParams.height = wrapContent
            it.layoutParams = layoutParams

        } else if (it is TextView) {
            // Only a tag equal to "value" marks a value text; any other tag, including null, is
            // styled as a label.
            val isValue = "value" == it.tag
            it.textColor = if(isValue) it.color(R.color.white) else it.color(R.color.sjyellow)
            it.topPadding = it.context.dimen(R.dimen.dp9)
            // Bottom padding copies the top padding just set, so both stay dp9.
            it.bottomPadding = it.topPadding
            it.textSizeDimen = R.dimen.dp17
            it.gravity = Gravity.CENTER
            val layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
            // Only value texts get a dp10 left margin, separating them from the label before them.
            layoutParams.leftMargin = if (isValue) it.context.dimen(R.dimen.dp10) else 0
            layoutParams.width = wrapContent
            layoutParams.height = wrapContent
            it.layoutParams = layoutParams
        }
    }
}
