/*
 * App-wide values shared across the package: a Calendar captured when these properties are first
 * initialized, a map that folds weather keys ("nd" or "nn" plus a number) onto a smaller set of
 * keys, and an Int extension that turns a weather code into a Chinese label. Keys absent from the
 * map have no entry. Where a key repeats, mapOf keeps the last pair, so "nd30" resolves to "nn30".
 */
@file:JvmName("MainActivityKt")

package com.solnevik.calendar.car

import java.util.Calendar

/**
 * 程序启动时间日期
 */
val appDate: Calendar = Calendar.getInstance()

//override the weather key
val werMap = mapOf(
    "nd0" to "nd0",
    "nd1" to "nd1",
    "nd2" to "nd2",
    "nn2" to "nd2",
    "nd3" to "nd3",
    "nd4" to "nd4",
    "nn4" to "nd4",
    "nd5" to "nd5",
    "nn5" to "nd5",
    "nd6" to "nd6",
    "nn6" to "nd6",
    "nd7" to "nd7",
    "nn7" to "nd7",
    "nd8" to "nd8",
    "nd21" to "nd8",
    "nn8" to "nd8",
    "nn21" to "nd8",
    "nd9" to "nd9",
    "nd22" to "nd9",
    "nn9" to "nd9",
    "nn22" to "nd9",
    "nd10" to "nd10",
    "nd11" to "nd10",
    "nd12" to "nd10",
    "nd23" to "nd10",
    "nd24" to "nd10",
    "nd25" to "nd10",
    "nn10" to "nd10",
    "nn11" to "nd10",
    "nn12" to "nd10",
    "nn23" to "nd10",
    "nn24" to "nd10",
    "nn25" to "nd10",
    "nd13" to "nd13",
    "nd14" to "nd14",
    "nn14" to "nd14",
    "nd15" to "nd15",
    "nd26" to "nd15",
    "nn15" to "nd15",
    "nn26" to "nd15",
    "nd16" to "nd16",
    "nd27" to "nd16",
    "nn16" to "nd16",
    "nn27" to "nd16",
    "nd17" to "nd17",
    "nd28" to "nd17",
    "nn17" to "nd17",
    "nn28" to "nd17",
    "nd18" to "nd18",
    "nd19" to "nd19",
    "nn19" to "nd19",
    "nd20" to "nd20",
    "nd31" to "nd20",
    "nn20" to "nd20",
    "nn31" to "nd20",
    "nn0" to "nn0",
    "nn1" to "nn1",
    "nn3" to "nn3",
    "nd29" to "nd29",
    "nd30" to "nd29",
    "nn13" to "nn13",
    "nn18" to "nn18",
    "nn29" to "nn29",
    "nn30" to "nn30",
    "nd30" to "nn30",
    "nn99" to "nn99"
)

/**
 * Only the listed codes get a label; every other Int, including negatives and codes such as 3 or
 * 13, falls to "未知". For example, 3.weatherDesc() returns "未知".
 */
fun Int.weatherDesc(): String {
    return when (this) {
        0 -> "晴天"
        1 -> "多云"
        2 -> "阴"
        4 -> "雷雨"
        5 -> "雷雨+冰雹"
        7 -> "小雨"
        8 -> "中雨"
        10 -> "大雨"
        14 -> "雪"
        18 -> "雾"
        19 -> "冻雨"
        20 -> "沙尘"
        29 -> "飓风"
        30 -> "霾"
        else -> "未知"
    }

}
