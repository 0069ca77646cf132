/*
 * 农历年表与二十四节气。
 * 年表是通行的 1900-2100 农历数据（每年一个数：低 4 位为闰月，0x10000>>m 位为 m 月大，
 * 0x10000 位为闰月大），正月初一由 1900-01-31 起逐年累加得出。
 * 节气由太阳视黄经算出（VSOP87 地球黄经截断级数，加章动、光行差与 ΔT，按北京时间取日）。
 */
package com.solnevik.base

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds one lunar year from LUNAR_INFO: the packed month lengths and leap month, plus lunarOffset,
 * the day-of-year index (0 for January 1) of that year's 正月初一. Instances come from DATAS through
 * lunarDataByYear.
 */
class LunarData(private val info: Int, private val lunarOffset: Int) {
    /** 正月至腊月的天数，[12] 为闰月天数（无闰月为 0） */
    val monthDays = IntArray(13) {
        // Month m (1..12) is long when bit 0x10000 >> m is set, so bit 0x8000 decides 正月 and bit
        // 0x10 decides 腊月. Slot 12 is 0 when the low four bits give no leap month.
        if (it < 12) (if (info and (0x10000 shr (it + 1)) != 0) 30 else 29)
        else if (info and 0xf == 0) 0 else if (info and 0x10000 != 0) 30 else 29
    }
    /** 闰几月，0 为无闰月 */
    val leapMonth = info and 0xf

    /** 正月初一在公历年中的序号（1月1日为 0） */
    fun getLunarOffset(): Int = lunarOffset

    /**
     * month is 1-based. With leap true the month argument is ignored and the leap month's length
     * is returned.
     */
    fun monthDays(month: Int, leap: Boolean): Int = if (leap) monthDays[12] else monthDays[month - 1]

    /** 正月初一到 month 月（leap 为该月之后的闰月）初一的天数 */
    fun totalDaysUntilMonth(month: Int, leap: Boolean): Int {
        var days = 0
        for (m in 1 until month) days += monthDays[m - 1]
        // A leap month follows the regular month of the same number, so it lies before month only
        // when leapMonth < month.
        if (leapMonth in 1 until month) days += monthDays[12]
        // With leap true the target is the leap month after month, so month's own regular days are
        // counted too. Trace with leapMonth 4: (4, true) sums months 1..4, and (5, false) sums
        // months 1..4 plus the leap month.
        if (leap) days += monthDays[month - 1]
        return days
    }

    /** 与 calendar 相距不超过 range 天的当年节气在 TERMS_NAME 中的下标，没有则为 null */
    fun findNearTerm(calendar: Calendar, range: Int): Int? {
        val day = calendar.epochDay()
        // Only the calendar year's own 24 terms are searched, and indexOfFirst returns the
        // earliest index whose distance is within range.
        val i = termDays(calendar.year()).indexOfFirst { Math.abs(it - day) <= range }
        return if (i < 0) null else i
    }

    companion object {
        /**
         * One packed value per year, 1900 first. The rows hold 201 entries, through 2100, and
         * lunarDataByYear indexes them by year - 1900.
         */
        private val LUNAR_INFO = intArrayOf(
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, //1900-1909
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, //1910-1919
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, //1920-1929
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, //1930-1939
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, //1940-1949
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, //1950-1959
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, //1960-1969
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, //1970-1979
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, //1980-1989
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, //1990-1999
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, //2000-2009
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, //2010-2019
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, //2020-2029
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, //2030-2039
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, //2040-2049
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, //2050-2059
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, //2060-2069
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, //2070-2079
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, //2080-2089
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, //2090-2099
            0x0d520) //2100

        private val DATAS: List<LunarData> by lazy {
            // A UTC calendar keeps daylight-saving shifts out of the day arithmetic.
            val newYear = GregorianCalendar(TimeZone.getTimeZone("UTC")).apply { clear(); set(1900, Calendar.JANUARY, 31) }
            LUNAR_INFO.map {
                // The offset is read before the calendar advances, so it belongs to the year being
                // built. Adding the sum of all 13 slots, leap month included, moves newYear to the
                // next 正月初一.
                val data = LunarData(it, newYear.get(Calendar.DAY_OF_YEAR) - 1)
                newYear.add(Calendar.DATE, data.monthDays.sum())
                data
            }
        }

        /**
         * Years outside 1900..2100 fall outside the list and throw IndexOutOfBoundsException.
         */
        fun lunarDataByYear(year: Int): LunarData = DATAS[year - 1900]
    }
}

/** 各年 24 个节气的日子（1970-01-01 起的日数，北京时间） */
private val TERM_DAYS = ConcurrentHashMap<Int, LongArray>()

/**
 * Each year's array is computed once and cached. Concurrent first calls may both compute it, but
 * getOrPut on a ConcurrentMap keeps one result. The returned array is the cached one itself, so
 * callers must not write to it.
 */
internal fun termDays(year: Int): LongArray = TERM_DAYS.getOrPut(year) {
    // 由 1 月 6 日附近起，按太阳每日约 360/365.2422 度的速度逼近目标黄经 285+15i 度
    val jan6 = GregorianCalendar(TimeZone.getTimeZone("UTC")).apply { clear(); set(year, Calendar.JANUARY, 6) }.epochDay()
    LongArray(24) {
        // Index 0 aims at 285°, index 5 at 360 % 360 = 0°, and index 23 at 630 % 360 = 270°.
        val target = (285.0 + 15 * it) % 360
        // Adding 2440587.5 turns the epoch-day count into a Julian day. 15.2184 is 365.2422 / 24,
        // the mean spacing of terms in days.
        var jde = jan6 + 2440587.5 + 15.2184 * it
        for (n in 0 until 6) {
            // Each pass moves jde by the remaining angle times days per degree. Wrapping the
            // difference into -180..180 keeps targets near 0° from being chased around the whole
            // circle. The loop always makes six passes, with no convergence test.
            jde += ((target - sunLongitude(jde) + 180).mod(360.0) - 180) * 365.2422 / 360
        }
        // 力学时减 ΔT 得世界时，加 8 小时为北京时间
        Math.floor(jde - deltaT(year) / 86400 + 0.5 + 8 / 24.0).toLong() - 2440588
    }
}

/** ΔT（秒），1900-2100 每 20 年一个值（Espenak & Meeus），其间线性插值 */
private val DELTA_T = doubleArrayOf(-3.0, 21.0, 24.0, 33.0, 51.0, 64.0, 69.0, 85.0, 114.0, 157.0, 203.0)

private fun deltaT(year: Int): Double {
    // The index is clamped to 0..9, so years outside 1900..2100 extrapolate from the end segments.
    // Trace: 2010 gives i = 5 and 64 + (69 - 64) * 10 / 20 = 66.5 seconds; 2100 gives i = 9 and
    // 203.
    val i = Math.min(Math.max((year - 1900) / 20, 0), DELTA_T.size - 2)
    return DELTA_T[i] + (DELTA_T[i + 1] - DELTA_T[i]) * (year - 1900 - i * 20) / 20.0
}

/** 太阳视黄经（度），jde 为力学时儒略日 */
private fun sunLongitude(jde: Double): Double {
    // t counts Julian millennia from J2000.0, the time unit of the VSOP87 series.
    val t = (jde - 2451545.0) / 365250.0
    var l = 0.0
    var p = 1.0
    // Sums each series of A·cos(B + C·t) terms and weights series k by t^k, so l = L0 + L1·t +
    // L2·t² + …, in units of 1e-8 radian.
    for (series in EARTH_L) {
        var s = 0.0
        for (k in series.indices step 3) s += series[k] * Math.cos(series[k + 1] + series[k + 2] * t)
        l += s * p
        p *= t
    }
    // c is the same time in Julian centuries, the unit of the angle formulas below.
    val c = t * 10
    val omega = Math.toRadians(125.04452 - 1934.136261 * c)
    val sun = Math.toRadians(280.4665 + 36000.7698 * c)
    val moon = Math.toRadians(218.3165 + 481267.8813 * c)
    // 章动 Δψ、FK5 修正与光行差，单位角秒
    val nutation = -17.20 * Math.sin(omega) - 1.32 * Math.sin(2 * sun) - 0.23 * Math.sin(2 * moon) + 0.21 * Math.sin(2 * omega)
    // Adding 180° turns Earth's heliocentric longitude into the Sun's geocentric one, and the
    // arcsecond corrections are divided by 3600. The result is not reduced to 0..360; termDays
    // copes with this by wrapping its difference.
    return Math.toDegrees(l / 1e8) + 180 + (nutation - 0.09033 - 20.4898) / 3600
}

/** VSOP87D 地球日心黄经 L0..L5 截断项（A, B, C），A 单位 1e-8 弧度 */
private val EARTH_L = arrayOf(
    doubleArrayOf(175347046.0, 0.0, 0.0, 3341656.0, 4.6692568, 6283.07585, 34894.0, 4.6261, 12566.1517,
        3497.0, 2.7441, 5753.3849, 3418.0, 2.8289, 3.5231, 3136.0, 3.6277, 77713.7715,
        2676.0, 4.4181, 7860.4194, 2343.0, 6.1352, 3930.2097, 1324.0, 0.7425, 11506.7698,
        1273.0, 2.0371, 529.691, 1199.0, 1.1096, 1577.3435, 990.0, 5.233, 5884.927,
        902.0, 2.045, 26.298, 857.0, 3.508, 398.149, 780.0, 1.179, 5223.694,
        753.0, 2.533, 5507.553, 505.0, 4.583, 18849.228, 492.0, 4.205, 775.523,
        357.0, 2.92, 0.067, 317.0, 5.849, 11790.629, 284.0, 1.899, 796.298,
        271.0, 0.315, 10977.079, 243.0, 0.345, 5486.778, 206.0, 4.806, 2544.314,
        205.0, 1.869, 5573.143, 202.0, 2.458, 6069.777, 156.0, 0.833, 213.299,
        132.0, 3.411, 2942.463, 126.0, 1.083, 20.775, 115.0, 0.645, 0.98,
        103.0, 0.636, 4694.003, 102.0, 0.976, 15720.839, 102.0, 4.267, 7.114,
        99.0, 6.21, 2146.17, 98.0, 0.68, 155.42, 86.0, 5.98, 161000.69,
        85.0, 1.3, 6275.96, 85.0, 3.67, 71430.7, 80.0, 1.81, 17260.15,
        79.0, 3.04, 12036.46, 75.0, 1.76, 5088.63, 74.0, 3.5, 3154.69,
        74.0, 4.68, 801.82, 70.0, 0.83, 9437.76, 62.0, 3.98, 8827.39,
        61.0, 1.82, 7084.9, 57.0, 2.78, 6286.6, 56.0, 4.39, 14143.5,
        56.0, 3.47, 6279.55, 52.0, 0.19, 12139.55, 52.0, 1.33, 1748.02,
        51.0, 0.28, 5856.48, 49.0, 0.49, 1194.45, 41.0, 5.37, 8429.24,
        41.0, 2.4, 19651.05, 39.0, 6.17, 10447.39, 37.0, 6.04, 10213.29,
        37.0, 2.57, 1059.38, 36.0, 1.71, 2352.87, 36.0, 1.78, 6812.77,
        33.0, 0.59, 17789.85, 30.0, 0.44, 83996.85, 30.0, 2.74, 1349.87,
        25.0, 3.16, 4690.48),
    doubleArrayOf(628331966747.0, 0.0, 0.0, 206059.0, 2.678235, 6283.07585, 4303.0, 2.6351, 12566.1517,
        425.0, 1.59, 3.523, 119.0, 5.796, 26.298, 109.0, 2.966, 1577.344,
        93.0, 2.59, 18849.23, 72.0, 1.14, 529.69, 68.0, 1.87, 398.15,
        67.0, 4.41, 5507.55, 59.0, 2.89, 5223.69, 56.0, 2.17, 155.42,
        45.0, 0.4, 796.3, 36.0, 0.47, 775.52, 29.0, 2.65, 7.11,
        21.0, 5.34, 0.98, 19.0, 1.85, 5486.78, 19.0, 4.97, 213.3,
        17.0, 2.99, 6275.96, 16.0, 0.03, 2544.31, 16.0, 1.43, 2146.17,
        15.0, 1.21, 10977.08, 12.0, 2.83, 1748.02, 12.0, 3.26, 5088.63,
        12.0, 5.27, 1194.45, 12.0, 2.08, 4694.0, 11.0, 0.77, 553.57,
        10.0, 1.3, 6286.6, 10.0, 4.24, 1349.87, 9.0, 2.7, 242.73,
        9.0, 5.64, 951.72, 8.0, 5.3, 2352.87, 6.0, 2.65, 9437.76,
        6.0, 4.67, 4690.48),
    doubleArrayOf(52919.0, 0.0, 0.0, 8720.0, 1.0721, 6283.0758, 309.0, 0.867, 12566.152,
        27.0, 0.05, 3.52, 16.0, 5.19, 26.3, 16.0, 3.68, 155.42,
        10.0, 0.76, 18849.23, 9.0, 2.06, 77713.77, 7.0, 0.83, 775.52,
        5.0, 4.66, 1577.34, 4.0, 1.03, 7.11, 4.0, 3.44, 5573.14,
        3.0, 5.14, 796.3, 3.0, 6.05, 5507.55, 3.0, 1.19, 242.73,
        3.0, 6.12, 529.69, 3.0, 0.31, 398.15, 3.0, 2.28, 553.57,
        2.0, 4.38, 5223.69, 2.0, 3.75, 0.98),
    doubleArrayOf(289.0, 5.844, 6283.076, 35.0, 0.0, 0.0, 17.0, 5.49, 12566.15,
        3.0, 5.2, 155.42, 1.0, 4.72, 3.52, 1.0, 5.3, 18849.23, 1.0, 5.97, 242.73),
    doubleArrayOf(114.0, 3.142, 0.0, 8.0, 4.13, 6283.08, 1.0, 3.84, 12566.15),
    doubleArrayOf(1.0, 3.14, 0.0))
