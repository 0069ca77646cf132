/*
 * Shorthand that returns the shared AppSetting, initializing it from this context if needed.
 */
package com.solnevik.calendar.car

import android.content.Context

fun Context.appSet() = AppSetting.ins.init(this)
