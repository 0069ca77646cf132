/*
 * Holds one city's weather reading and maps its weather code to a drawable, choosing day or night
 * art, with nn99 as the fallback.
 */
package com.solnevik.calendar.car

import android.content.res.Resources
import android.text.TextUtils
import com.solnevik.base.isDay
import java.util.Calendar

/**
 * 天气信息
 */
data class WeatherInfo(val cityName: String,
                       val cityCode: String,
                       val pm25: String,
                       val pm25Index: Int,
                       val pm25Desc: String,
                       val wt: Int,
                       val wtName: String,
                       val tempRange: String) {

    fun wtImage(res: Resources, date: Calendar): Int {
        // Key is nd or nn plus wt: wt 3 by day looks up nd3 in werMap.
        var imageName = (if (date.isDay) {
            werMap["nd$wt"]
        } else {
            werMap["nn$wt"]
        })
        if (TextUtils.isEmpty(imageName)) {
            imageName = "nn99"
        }
        var image = res.getIdentifier(imageName, "drawable", "com.solnevik.calendar.car")
        // getIdentifier returns 0 when no drawable has that name.
        if (image == 0) {
            image = R.drawable.nn99
        }
        return image
    }

}
