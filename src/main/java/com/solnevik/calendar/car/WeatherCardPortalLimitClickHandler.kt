package com.solnevik.calendar.car

import android.view.View
import com.tendcloud.tenddata.TCAgent
import org.jetbrains.anko.AnkoContext

/** Reports a click on the limit area of the portrait card. */
class WeatherCardPortalLimitClickHandler(private val context: AnkoContext<*>, private val owner: WeatherCardUIComponent) {

    /**
     * Shares the "limit.ck" event name with the landscape card; the clicked view is ignored.
     */
    suspend fun invoke(view: View?) {
        TCAgent.onEvent(context.ctx, "limit.ck")
    }

}
