/*
 * A single shared holder for display settings kept in the private "setting" preferences file. init
 * must run before any property is read, because the getters dereference sp with !!. Repeat calls
 * to init keep the first preferences object, which is taken from the application context.
 */
package com.solnevik.calendar.car

import android.content.Context
import android.content.SharedPreferences

class AppSetting {
    companion object {
        val ins by lazy { AppSetting() }

    }
    var sp: SharedPreferences? = null
    fun init(context: Context): AppSetting {
        if (sp == null) {
            sp = context.applicationContext.getSharedPreferences("setting", Context.MODE_PRIVATE)
        }
        return this
    }

    var showWeather: Boolean
        get() = sp!!.getBoolean("show_weather", true)
        set(value) {
            // Unlike the other setters, this one does nothing when init has not run, instead of
            // throwing.
            sp?.edit()?.putBoolean("show_weather", value)?.commit()
        }

    var showLimit: Boolean
        get() = sp!!.getBoolean("show_limit", true)
        set(value) {
            sp!!.edit().putBoolean("show_limit", value).commit()
        }

    var limitAlertDate: String
        get() = sp!!.getString("limit_alert_date", "")!!
        set(value) {
            sp!!.edit().putString("limit_alert_date", value).commit()
        }
}
