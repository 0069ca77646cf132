/*
 * Derives milliseconds from the Calendar's second field, multiplied by 1000.
 */
@file:JvmName("UicomponentsKt")

package com.solnevik.calendar.car

import com.solnevik.base.second
import java.util.Calendar

private val Calendar.timeMs: Long
    get() = second(this) * 1000L
