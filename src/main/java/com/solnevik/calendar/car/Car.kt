/*
 * Application entry point that publishes itself as a static instance and starts TalkingData
 * analytics, tagged with the channel that Walle reads from the package.
 */
package com.solnevik.calendar.car

import android.app.Application
import android.content.Context

import com.meituan.android.walle.WalleChannelReader
import com.tendcloud.tenddata.TCAgent

class Car : Application() {
    companion object {
        lateinit var ins: Car
    }


    override fun onCreate() {
        super.onCreate()
        // Car.ins is assigned first, so any read of it before this point throws, since it is
        // lateinit.
        ins = this
        TCAgent.LOG_ON = true;
        // 初始化 统计sdk
        TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID", channel);
        TCAgent.setReportUncaughtExceptions(true);

    }

    val channel by lazy {
        WalleChannelReader.getChannel(this, "unknow")!!
    }
}
