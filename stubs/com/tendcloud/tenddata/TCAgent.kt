/*
 * Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent), written from this
 * project's callers only. It sends nothing: it logs each call while LOG_ON is set.
 */
package com.tendcloud.tenddata

import android.content.Context
import android.util.Log

object TCAgent {
    private const val TAG = "TCAgent"

    var LOG_ON = false

    fun init(context: Context, appId: String, channel: String) {
        log("init appId=$appId channel=$channel")
    }

    fun setReportUncaughtExceptions(report: Boolean) {
        log("reportUncaughtExceptions=$report")
    }

    fun onEvent(context: Context, name: String) {
        log("event $name")
    }

    private fun log(message: String) {
        if (LOG_ON) Log.d(TAG, message)
    }
}
