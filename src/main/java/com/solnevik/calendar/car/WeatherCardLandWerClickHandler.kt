package com.solnevik.calendar.car

import android.view.View
import com.tendcloud.tenddata.TCAgent
import com.solnevik.base.println
import org.jetbrains.anko.AnkoContext

/** Reports a click on the weather area of the landscape card. */
class WeatherCardLandWerClickHandler(private val context: AnkoContext<*>, private val owner: WeatherCardUIComponent) {

    /**
     * Logs the event under the same "wer.ck" name as the portrait card, so analytics counts both
     * orientations together; also prints it locally.
     */
    suspend fun invoke(view: View?) {
        TCAgent.onEvent(context.ctx, "wer.ck")
        println("wer.ck")
    }

}
