/*
 * Screen that builds a LunarUIComponent and renders the date carried in the "time" intent extra.
 */
package com.solnevik.calendar.car

import android.os.Bundle
import com.solnevik.base.CoreActivity
import com.solnevik.base.withDate
import java.util.Calendar
import org.jetbrains.anko.setContentView

class LunarDetailActivity : CoreActivity() {


    lateinit var lunarCmp: LunarUIComponent


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lunarCmp = LunarUIComponent()
        lunarCmp.setContentView(this)

        // If the extra is missing, it falls back to the current time, so opening this screen
        // without a date shows today.
        val date = intent.getLongExtra("time", System.currentTimeMillis())
        lunarCmp.renderDate(Calendar.getInstance().withDate(date))
    }
}
