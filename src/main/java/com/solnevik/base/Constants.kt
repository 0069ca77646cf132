/*
 * Names and limits of the date and lunar library.
 */
package com.solnevik.base

import java.util.Calendar

/** 农历表覆盖的第一天：1900年正月初一 */
val MIN_DATE: Calendar = Calendar.getInstance().apply { set(1900, Calendar.JANUARY, 31) }
/** 农历表覆盖的最后一天 */
val MAX_DATE: Calendar = Calendar.getInstance().apply { set(2100, Calendar.DECEMBER, 31) }

/** 天干 */
val STEMS = arrayOf("甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸")
/** 地支 */
val BRANCH = arrayOf("子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥")
/** 生肖，下标 (农历年-1900)%12，1900 年属鼠 */
val ANIMAL = arrayOf("鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪")
/** 二十四节气，从小寒起按公历顺序：下标 i 在 i/2 月（0 起），太阳黄经 285+15i 度 */
val TERMS_NAME = arrayOf("小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
        "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑",
        "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至")
/** 星期，下标 DAY_OF_WEEK-1，周日在首尾各一次，周一为首列时也能取到周日 */
val CHINESE_WEEK = arrayOf("日", "一", "二", "三", "四", "五", "六", "日")
