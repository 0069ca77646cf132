/*
 * Converts Gregorian dates to lunar dates by using per-year LunarData tables, and converts lunar
 * dates back to Gregorian. fromSolar locates the lunar year from its new-year offset, then
 * subtracts month lengths to find the month and day. It keeps each result in a shared LRU cache
 * keyed by date. toSolar adds month lengths forward from the lunar new year.
 */
package com.solnevik.base

import android.util.LruCache
import java.util.Calendar

data class LunarInfo (val lunarYear :Int,
                      val lunarMonth:Int,
                      val lunarDate :Int,
                      val isLeap:Boolean,
                      val lunarData:LunarData,
                      val solarDate:Calendar,
                      val term      :Int?){
    /**
     * Maps clock hours to twelve two-hour branches, for example 23 gives 24/2%12=0, 1 gives 1 and
     * 3 gives 2.
     */
    fun hour():Int = (hour(solarDate) + 1) / 2 % 12
    fun min():Int = min(solarDate)
    fun seconds():Int = second(solarDate)
    /**
     * toString uses this as an index into ANIMAL modulo its size, and treats -1 (lunar year 1899)
     * as having no animal.
     */
    fun animYear():Int = lunarYear-1900
    override fun toString(): String {
        return "LunarInfo(lunarYear=$lunarYear, lunarMonth=$lunarMonth, lunarDate=$lunarDate, " +
                "isLeap=$isLeap, animYear=${if(animYear()==-1) "" else ANIMAL[animYear()%ANIMAL.size]}" +
                ",lunarData=$lunarData, solarDate=${solarDate.toDateString("yyyy-MM-dd")}, term=$term)"
    }

    fun maxDay():Int = lunarData.monthDays(lunarMonth,isLeap)
    companion object {
        // Holds up to 100 results keyed by the yyyyMMdd date string.
        val dateCache: LruCache<String, LunarInfo> by lazy { LruCache<String, LunarInfo>(100) }
        fun fromSolar(calendar: Calendar):LunarInfo?{
            // Locks on the class so concurrent conversions share the cache one at a time.
            synchronized(LunarInfo.javaClass){
                val key = calendar.toDateString("yyyyMMdd")
                try{
                    var year  = calendar.year()
                    var data  = LunarData.lunarDataByYear(year)
                    var days = calendar.dayOfYear() + 1
                    // A date on or before the lunar new-year offset belongs to the previous lunar
                    // year, so that year's table is used and its day count is added.
                    if(days <= data.getLunarOffset()){
                        year --
                        data = LunarData.lunarDataByYear(year)
                        days += calendar.maxDays(year)
                    }
                    days -= data.getLunarOffset()
                    var offset = days
                    var lunarMonth:Int
                    val lunarDays = data.monthDays
                    val leapMon = data.leapMonth
                    var flag = false
                    var lunarLeap =false
                    lunarMonth = 1
                    // The loop subtracts each month's length until the remainder fits in the
                    // current month. When the leap month is reached, flag keeps lunarMonth
                    // unchanged for one more pass, which uses lunarDays[12]. For example, with
                    // leapMon=4, the passes run 4, leap 4, then 5.
                    while (lunarMonth < 13) {
                        var iDays:Int
                            if (flag)
                                iDays = lunarDays[12]
                            else
                                iDays = lunarDays[lunarMonth - 1]
                        if(offset-iDays<1){
                            break
                        }
                        offset-=iDays
                        flag = false
                        if (lunarMonth == leapMon && leapMon > 0 && !lunarLeap) {
                            flag = true
                            lunarLeap = true
                        }else{
                            lunarMonth+=1
                        }
                    }
                    // The loop stops once offset is no larger than the month length, so the day is
                    // 1-based.
                    val lunarDay = offset
                    // Cloning the calendar keeps later changes by the caller out of the cached
                    // result.
                    val ret = LunarInfo(year,lunarMonth,lunarDay,flag,data,calendar.clone() as Calendar,
                        data.findNearTerm(calendar,0))
                    // a failure while caching still returns the computed result
                    try{
                        dateCache.put(key,ret)
                    }catch (t:Throwable){
                        t.printStackTrace()
                    }
                    return ret
                }catch (t:Throwable){
                    t.printStackTrace()
                    return null
                }
            }
        }

        fun toSolar(lunarYear:Int,lunarMonth:Int,isLeap:Boolean,lunarDate:Int):Calendar{
            val data = LunarData.lunarDataByYear(lunarYear)
            // Counts days from the lunar new year: the lengths of the months before the target,
            // including a leap month where it applies, plus the date.
            val offset = data.totalDaysUntilMonth(lunarMonth,isLeap)+lunarDate-1
            var time = Calendar.getInstance().year(lunarYear)
            time = time.dayInYear(data.getLunarOffset()+offset)
            return time
        }
    }
}
