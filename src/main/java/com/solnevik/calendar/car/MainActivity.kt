/*
 * Launcher screen: sets MainUIComponent as content, renders appDate with the cached weather/limit
 * record and re-renders the cards when the month panel selects a day.
 */
package com.solnevik.calendar.car

import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.solnevik.base.CoreActivity
import com.solnevik.base.readCacheString
import com.solnevik.base.ui.DateListener
import com.solnevik.base.withDate
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.setContentView
import java.util.Calendar

class MainActivity : CoreActivity() {
    companion object {
        /**
         * 缓存中天气/限行记录的键（WeatherAccessor.toJSONString 的格式）
         */
        const val WEATHER_CACHE = "weather"
    }

    val mainUI = MainUIComponent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Builds the views first, because the listeners below are set on components that exist
        // only after this call.
        mainUI.setContentView(this)
        mainUI.monthComponent.dateListener = object : DateListener {
            // The new day arrives as milliseconds and is copied into appDate before rendering.
            // onPageChangeEnd re-renders without changing appDate.
            override fun onDateChanaged(calendar: Long) {
                appDate.withDate(calendar)
                render()
            }

            override fun onPageChangeBegin() {
            }

            override fun onPageChangeEnd(calendar: Calendar) {
                render()
            }

            override fun onMonthChangeInMonth(isPre: Boolean) {
            }
        }
        // Resets appDate and the month panel to today, then renders.
        mainUI.lunarComponent.clickHandle = {
            appDate.withDate(Calendar.getInstance())
            mainUI.monthComponent.controller.goToday()
            render()
        }
        mainUI.settingBtn.onClick { showSettingView(this@MainActivity) { render() } }
        render()
    }

    fun render() {
        mainUI.renderDate(this, appDate, weatherData())
    }

    private fun weatherData(): WeatherAccessor? {
        val record = readCacheString(WEATHER_CACHE)
        // An empty cache means no weather record yet, and renderDate then gets null.
        if (record.isEmpty()) {
            return null
        }
        val obj = JSON.parseObject(record)
        // The record holds the weather object under wer and the limit list under limit, which
        // attachLimitArr attaches.
        return WeatherAccessor(obj.getJSONObject("wer")).apply { attachLimitArr(obj.getJSONArray("limit")) }
    }
}
