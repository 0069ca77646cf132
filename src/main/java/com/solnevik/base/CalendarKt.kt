/*
 * Calendar 的日期工具：格式化、比较、移动、农历、干支、节日、三伏数九与放假安排。
 * 节日表在 assets/festival.json；放假安排在 assets/vocation.json，收录国务院公布的
 * 2025 年与 2026 年放假日（1）和调休上班日（2），其他年份一律为 0。
 */
package com.solnevik.base

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.solnevik.calendar.car.Car
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

fun toDay(): Calendar = Calendar.getInstance()

/**
 * A new SimpleDateFormat is built on every call, using the default locale and time zone, so no
 * formatter instance is shared between calls.
 */
fun Calendar.toDateString(pattern: String): String = SimpleDateFormat(pattern).format(time)

/**
 * Compares calendar dates through epochDay, so the time of day and the zone offset play no part:
 * any hour of the current date counts as today.
 */
fun Calendar.isToday(): Boolean = diffDate(toDay()) == 0L

/** 与 date（默认今天）同年同月 */
fun Calendar.isTomonth(date: Calendar = toDay()): Boolean = diffMonth(date) == 0

fun Calendar.isWeekEnd(): Boolean = dayOfWeek() == Calendar.SATURDAY || dayOfWeek() == Calendar.SUNDAY

/** 白天：6 点至 18 点前 */
val Calendar.isDay: Boolean
    get() = hour(this) in 6..17

/**
 * Moves the receiver in place and returns it for chaining. Callers that must keep the original
 * clone it first, as diffWeek and getFMWD do.
 */
fun Calendar.addDate(days: Int): Calendar = apply { add(Calendar.DATE, days) }

/**
 * Calendar.add clamps the day to the target month's length, so January 31 plus one month lands on
 * the last day of February.
 */
fun Calendar.addMonth(months: Int): Calendar = apply { add(Calendar.MONTH, months) }

fun Calendar.addWeek(weeks: Int): Calendar = apply { add(Calendar.DATE, weeks * 7) }

/** date 减本日期的天数 */
fun Calendar.diffDate(date: Calendar): Long = date.epochDay() - epochDay()

/** 本日期减 date 的月数 */
fun Calendar.diffMonth(date: Calendar): Int = year() * 12 + get(Calendar.MONTH) - date.year() * 12 - date.get(Calendar.MONTH)

/** 本日期减 date 的周数，周日起算 */
fun Calendar.diffWeek(date: Calendar): Int =
    ((date.clone() as Calendar).seekToFWD(1).diffDate((clone() as Calendar).seekToFWD(1)) / 7).toInt()

/** 本月 1 日所在周的周日，返回新对象 */
fun Calendar.getFMWD(): Calendar = (clone() as Calendar).seekToFMD().seekToFWD(1)

/** 移到本月 1 日 */
fun Calendar.seekToFMD(): Calendar = apply { set(Calendar.DAY_OF_MONTH, 1) }

/** 移到本周第一天，weekHead 为一周首日的 DAY_OF_WEEK（1 为周日） */
fun Calendar.seekToFWD(weekHead: Int): Calendar = addDate(-((dayOfWeek() - weekHead + 7) % 7))

/** 本月占的周数（周日起） */
fun Calendar.maxMonthWeek(): Int =
    ((clone() as Calendar).seekToFMD().dayOfWeek() - 1 + getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7

fun Calendar.toLunar(): LunarInfo? = LunarInfo.fromSolar(this)

fun Calendar.withDate(time: Long): Calendar = apply { timeInMillis = time }

fun Calendar.withDate(date: Calendar): Calendar = withDate(date.timeInMillis)

/** 把 calendar 的时分秒换成此刻的 */
fun updateTime(calendar: Calendar) {
    // now is read once, so hour, minute and second all come from the same instant. Milliseconds
    // are left as they were.
    val now = toDay()
    calendar.set(Calendar.HOUR_OF_DAY, hour(now))
    calendar.set(Calendar.MINUTE, min(now))
    calendar.set(Calendar.SECOND, second(now))
}

fun Calendar.year(): Int = get(Calendar.YEAR)

fun Calendar.year(year: Int): Calendar = apply { set(Calendar.YEAR, year) }

/** 年内序号，1 月 1 日为 0 */
fun Calendar.dayOfYear(): Int = get(Calendar.DAY_OF_YEAR) - 1

/** year 年的天数 */
fun Calendar.maxDays(year: Int): Int = (clone() as Calendar).year(year).getActualMaximum(Calendar.DAY_OF_YEAR)

/** 移到年内序号 day（1 月 1 日为 0），超过本年的顺延到下一年 */
fun Calendar.dayInYear(day: Int): Calendar = apply { set(Calendar.DAY_OF_YEAR, day + 1) }

fun hour(calendar: Calendar): Int = calendar.get(Calendar.HOUR_OF_DAY)

fun min(calendar: Calendar): Int = calendar.get(Calendar.MINUTE)

fun second(calendar: Calendar): Int = calendar.get(Calendar.SECOND)

/** 1 为周日 */
fun Calendar.dayOfWeek(): Int = get(Calendar.DAY_OF_WEEK)

/** 1970-01-01 起的日数，按本日期的年月日计 */
internal fun Calendar.epochDay(): Long {
    // A UTC calendar with the receiver's year, month and day makes the result depend on the date
    // alone, whatever the receiver's zone or clock time.
    val utc = GregorianCalendar(TimeZone.getTimeZone("UTC"))
    utc.clear()
    utc.set(year(), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH))
    // After clear() the time is exactly UTC midnight, so the division is exact even for dates
    // before 1970. For example, 1970-01-02 gives 86400000 / 86400000 = 1.
    return utc.timeInMillis / 86400000
}

/** 年干支序号（0 为甲子，1984 年为甲子年），立春换年 */
fun Calendar.stemBranchYear(): Int = (year() - (if (epochDay() < termDays(year())[2]) 1 else 0) - 4).mod(60)

/** 月干支序号，以节（小寒、立春、惊蛰……）换月；1984 年立春起的寅月为丙寅（2） */
fun Calendar.stemBranchMonth(): Int {
    val month = get(Calendar.MONTH)
    // termDays(year)[month * 2] is the jie term that opens this Gregorian month (小寒 for January,
    // 立春 for February), and before that day the previous month counts. Trace: 1984-02-10, after
    // 立春, gives 1984 * 12 + 1 + 13 = 23822, and 23822 mod 60 = 2, which is 丙寅.
    return (year() * 12 + month - (if (epochDay() < termDays(year())[month * 2]) 1 else 0) + 13).mod(60)
}

/** 日干支序号，1970-01-01 为辛巳（17） */
fun Calendar.stemBranchDay(): Int = (epochDay() + 17).mod(60)

/** 宜忌查询参数：日干支序号与建除十二神序号（日支减月建，0 建、1 除 … 11 闭） */
fun Calendar.getYJArgs(): IntArray = intArrayOf(stemBranchDay(), (stemBranchDay() % 12 - stemBranchMonth() % 12 + 12) % 12)

/** 三伏与数九各自头一天的名字，其余日子为空 */
fun Calendar.hotColdName(): String {
    val day = epochDay()
    val terms = termDays(year())
    // 庚日：夏至起第三个庚日初伏、第四个中伏，立秋起第一个庚日末伏
    if (stemBranchDay() % 10 == 6) {
        when {
            // Geng days repeat every 10 days, so any ten-day window holds exactly one. Offsets
            // 20..29 from 夏至 (terms[11]) catch the third geng, counting the solstice day itself if
            // it is one, and 30..39 catch the fourth.
            day - terms[11] in 20..29 -> return "初伏"
            day - terms[11] in 30..39 -> return "中伏"
            // terms[14] is 立秋, about 46 days after 夏至, so this window never overlaps the two
            // above. The first matching branch returns.
            day - terms[14] in 0..9 -> return "末伏"
        }
    }
    // 冬至起每九天一九
    val nine = day - if (day < terms[23]) termDays(year() - 1)[23] else terms[23]
    // nine counts days since the latest 冬至, this year's or last year's. nine = 0 gives 一九 and nine
    // = 18 gives 三九; from 81 days on nothing is named.
    return if (nine < 81 && nine % 9 == 0L) "${"一二三四五六七八九"[(nine / 9).toInt()]}九" else ""
}

/** 初一 … 三十 */
fun Int.cnDate(): String = when (this) {
    // 10, 20 and 30 need their own cases. The general formula would yield 十十 and 廿十, and for 30
    // the tens index 3 falls outside the three-character string.
    10 -> "初十"
    20 -> "二十"
    30 -> "三十"
    else -> "${"初十廿"[this / 10]}${"十一二三四五六七八九"[this % 10]}"
}

/** 正月 … 腊月 */
fun Int.cnMonth(): String = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")[this - 1] + "月"

/*
 * festival.json：solar 按公历 MMdd；lunar 按农历 MMdd（非闰月，dd 为 00 指该月最后一天，如除夕）；
 * week 按 月(2 位) + 该月第几个(1 位) + 星期(1 位，1 为周日)。每项 V 名称，L 短名，P 优先级。
 */
private val festivals: JSONObject by lazy { JSON.parseObject(Car.ins.assets.open("festival.json").reader().readText()) }

/**
 * Parsed from the asset on the first vocation() call and kept afterwards. Dates absent from the
 * file read as 0 through getIntValue.
 */
private val vocations: JSONObject by lazy { JSON.parseObject(Car.ins.assets.open("vocation.json").reader().readText()) }

/**
 * 本日的节日，P 高的在前，至多 limit 个。solarOnly 为 true 时不含农历节日，
 * 只留 P 不低于 minPriority 的。
 */
fun Calendar.festival(solarOnly: Boolean = false, minPriority: Int = 0, limit: Int): List<JSONObject> {
    val list = ArrayList<JSONObject>()
    // Appends every entry under group[key]. A key absent from the group gives a null array and
    // adds nothing.
    fun add(group: String, key: String) {
        festivals.getJSONObject(group).getJSONArray(key)?.forEach { list.add(it as JSONObject) }
    }
    add("solar", toDateString("MMdd"))
    // (day + 6) / 7 is the weekday's occurrence within the month. May 11 on a Sunday gives 05, 2
    // and 1, so the key is 0521.
    add("week", String.format("%02d%d%d", get(Calendar.MONTH) + 1, (get(Calendar.DAY_OF_MONTH) + 6) / 7, dayOfWeek()))
    val lunar = toLunar()
    if (!solarOnly && lunar != null && !lunar.isLeap) {
        add("lunar", String.format("%02d%02d", lunar.lunarMonth, lunar.lunarDate))
        // On the month's last day the 00 key is looked up too, so an entry for the last day of 腊月
        // matches whether the month has 29 or 30 days.
        if (lunar.lunarDate == lunar.maxDay()) add("lunar", String.format("%02d00", lunar.lunarMonth))
    }
    // The minPriority filter applies whether or not solarOnly is set. sortedByDescending is
    // stable, so entries with equal P keep the solar, week, lunar order before take(limit).
    return list.filter { it.getIntValue("P") >= minPriority }.sortedByDescending { it.getIntValue("P") }.take(limit)
}

/** 1 放假，2 调休上班，0 其他 */
fun Calendar.vocation(): Int = vocations.getIntValue(toDateString("yyyyMMdd"))
