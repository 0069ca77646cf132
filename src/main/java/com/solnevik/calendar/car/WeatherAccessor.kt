/*
 * Turns a weather JSON response into per-date WeatherInfo entries and keeps a separate array of
 * limit entries, answering lookups for a Calendar day. The constructor reads the "data" object and
 * fills werArr at once, while limit entries arrive later through attachLimitArr. Weather keys are
 * "yyyy-MM-dd" strings, whereas limit entries are matched on their "date" field in "yyyy-MM-dd
 * 00:00:00" form.
 */
package com.solnevik.calendar.car

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.solnevik.base.toDateString
import java.util.Calendar

class WeatherAccessor(var jsonData: JSONObject){
     val limitArr = JSONArray()
     val werArr = HashMap<String, WeatherInfo>()
     lateinit var data: JSONObject
     lateinit var cityName: String
     lateinit var cityCode: String
     var hasWeather = false
    init {
         this.data = jsonData.getJSONObject("data")
         this.cityName = data.getString("c")
         this.cityCode = data.getString("cityCode")
         this.attachWeatherInfo(data)
         hasWeather = true
    }
     /**
      * Writes the untouched input under "wer" and the current limit entries under "limit".
      */
     fun toJSONString(): String {
        val obj = JSONObject()
        obj["wer"] = jsonData
        obj["limit"] = limitArr
        return obj.toJSONString()
    }
     /**
      * Replaces rather than merges, so a null or empty argument leaves the list empty.
      */
     fun attachLimitArr(limitArr: JSONArray?) {
        this.limitArr.clear()
        if (limitArr != null && !limitArr.isEmpty()) {
            this.limitArr.addAll(limitArr)
        }
    }
     fun attachWeatherInfo(data: JSONObject) {
        val cityName = data.getString("c")
        val cityCode = data.getString("cityCode")
        val curObj = data.getJSONObject("curr")
        val nowDate = curObj.getString("d")
        // Clearing first means a repeated call drops dates absent from the new forecast.
        werArr.clear()
        data.getJSONArray("fcd").asSequence().map {
            it as JSONObject
        }.forEach{
            val date = it.getString("d")
            // today's forecast entry is replaced by the current conditions
            val dayObj = if(nowDate.equals(date))curObj else it

            val pm25Obj = dayObj.getJSONObject("aqi")
            var pm25 = ""
            var pm25Index = 0
            var pm25Desc = ""

            if(pm25Obj!=null){
                pm25 = pm25Obj.getString("pm25")
                // The index is truncated, so 42.7 becomes 42.
                pm25Index = pm25Obj.getFloatValue("index").toInt()
                pm25Desc =  pm25Obj.getString("grade")
            }
            val wt = dayObj.getIntValue("wt")
            val wtName  = wt.weatherDesc()

            // For example, values "3" and "12" give "3~12℃".
            val temp = dayObj.getString("tl")+"~" +dayObj.getString("th")+"℃"


            // A repeated date overwrites the earlier entry.
            werArr[date] = WeatherInfo(cityName, cityCode, pm25,  pm25Index, pm25Desc, wt, wtName, temp
            )
        }
    }


     fun hasLimitInfo(date:Calendar = Calendar.getInstance()):Boolean{
         val limitDateStr = date.toDateString("yyyy-MM-dd 00:00:00")
         val count =   limitArr.asSequence()
             .count { it is JSONObject && limitDateStr.contentEquals(it.getString("date")) }
         return  count > 0
    }

     fun limitInfo(date: Calendar = Calendar.getInstance()):JSONObject? {
         val limitDateStr = date.toDateString("yyyy-MM-dd 00:00:00")
         return  limitArr.asSequence().map { it as JSONObject }
             .firstOrNull { limitDateStr.contentEquals(it.getString("date")) }
    }

     fun werInfo(date: Calendar = Calendar.getInstance()): WeatherInfo? {
         val applyDateStr = date.toDateString("yyyy-MM-dd")
         // Returns null when the day is not among the forecast dates.
         return  if(werArr.containsKey(applyDateStr))werArr[applyDateStr] else null;
    }

     /**
      * True whenever any limit entry is held, whatever its date.
      */
     fun needTip(): Boolean {
        return !limitArr.isEmpty()
    }
}
