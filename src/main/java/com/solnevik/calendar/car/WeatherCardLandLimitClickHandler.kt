package com.solnevik.calendar.car

import android.view.View
import com.tendcloud.tenddata.TCAgent
import org.jetbrains.anko.AnkoContext

/** Reports a click on the limit area of the landscape card. */
class WeatherCardLandLimitClickHandler(private val context: AnkoContext<*>, private val owner: WeatherCardUIComponent) {

    /**
     * Sends the same "limit.ck" event as the portrait card, so both orientations report under one
     * name.
     */
    suspend fun invoke(view: View?) {
        TCAgent.onEvent(context.ctx, "limit.ck")
    }

}
