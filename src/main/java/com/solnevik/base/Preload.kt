/*
 * Helpers here read almanac data through the InternalDB returned by Context.internalDB().
 * extraValue and yjValue turn a Calendar into query keys and return the first matching row. The
 * transVernacular and transYJData functions map terms to prose, with non-empty results kept in the
 * shared transCache. The Cursor helpers turn a row into a map or an array.
 */
package com.solnevik.base

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import android.util.LruCache
import java.util.Calendar
import java.util.LinkedHashMap

const val EXTRA_XSYJ: String = "terrible"//凶煞与忌
const val EXTRA_JSYQ: String = "favonian" //吉神宜趋
const val EXTRA_TSZF = "fetus"//胎神占方


/**
 * Created on first use. The default LruCache sizing counts entries, so at most 90 translations are
 * kept.
 */
val transCache: LruCache<String, String> by lazy { LruCache<String, String>(90) }


fun Cursor.toMap(): Map<String, String> {
    val ret = LinkedHashMap<String, String>()
    for (i in 0 until columnCount) {
        // If two columns share a name, the later one overwrites the earlier, while the
        // LinkedHashMap keeps column order.
        ret[columnNames[i]] = getString(i)
    }
    return ret
}

fun Cursor.toArray(): Array<String> {
    return Array(columnCount) {
        // Null columns become empty strings, so the array holds no nulls.
        if (isNull(it)) {
            ""
        } else {
            getString(it)
        }
    }
}

/**
 * 按月份序号与日干支查询 advices 表中 segment 指定的字段，无结果时返回空数组
 */
fun Calendar.extraValue(context: Context, segment: Array<String>): Array<String> {
    val db = context.internalDB()
    val advicesShouldSelect = Array(2) { "" }
    // Shifts the month index into 1..12. For example, 2 gives (12 % 12) + 1 = 1, and 3 gives 2.
    advicesShouldSelect[0] = ((stemBranchMonth() + 10) % 12 + 1).toString()
    val day = stemBranchDay()
    // The day index mod 10 picks the stem and mod 12 picks the branch. For example, 13 gives
    // STEMS[3] + BRANCH[1].
    advicesShouldSelect[1] = STEMS[day % 10] + BRANCH[day % 12]
    val dataSet = db.querySaDb(
        "advices",
        segment,
        "Code = ? and dayGz = ?",
        advicesShouldSelect
    )
    if (dataSet.any()) {
        return dataSet[0]
    }
    return emptyArray()
}

fun Calendar.yjValue(context: Context): Array<String> {
    // Stays "-" when no row matches. Becomes "- -" when a row exists but its field is empty.
    val yji = arrayOf("-", "-")
    val gen = getYJArgs()
    val maps = context.internalDB().querySaDb(
        "YJData",
        arrayOf("yi", "ji"),
        "gz = ? and jx=?",
        arrayOf(gen[0].toString(), gen[1].toString())
    )
    // Any exception is swallowed, and whatever was already assigned is returned.
    try {
        if (maps.any()) {
            val yjData = maps[0]
            yji[0] = if (TextUtils.isEmpty(yjData[0])) "- -" else yjData[0]
            yji[1] = if (TextUtils.isEmpty(yjData[1])) "- -" else yjData[1]
        }
    } catch (e: Throwable) {
    }
    return yji
}

fun String.transVernacular(activity: Activity): String {
    if (TextUtils.isEmpty(this)) {
        return ""
    }
    var t = transCache[this]
    // An empty entry counts as a miss. Terms with no translation are never cached, so they are
    // queried again each call.
    if (!TextUtils.isEmpty(t)) {
        return t!!
    }
    val explains =
        activity.internalDB().querySaDb("explain", arrayOf("prose"), "ancient=?", arrayOf(this))
    if (explains.any()) {
        val data = explains[0]
        if (data.any() && data[0].isNotEmpty()) {
            transCache.put(this, data[0])
            return data[0]
        }
    }
    return ""
}

fun String.transYJData(activity: Activity): Map<String, String> {
    // For example, " a  b a " trims and splits to a, b, a, and the repeated a becomes a single
    // key.
    val split = trim().split("[ ]+".toRegex())
    val ret = LinkedHashMap<String, String>()
    for (key in split) {
        ret[key] = key.transVernacular(activity)
    }
    return ret
}

fun Array<String>.transYJData(activity: Activity): Map<String, String> {
    val ret = LinkedHashMap<String, String>()
    for (key in this) {
        // A key repeated across elements takes the later value but keeps its first position.
        ret.putAll(key.transYJData(activity))
    }
    return ret
}


fun Context.internalDB(): InternalDB {
    return InternalDB.instance.attachContext(this)
}

fun Context.querySa(table: String, columns: Array<String>?, selection: String?, selectionArgs: Array<String>?): Array<Array<String>> {
    return internalDB().querySaDb(table, columns, selection, selectionArgs)
}

fun Context.queryLocation(columns: Array<String>?, selection: String?, selectionArgs: Array<String>?): Array<Array<String>> {
    return internalDB().queryLocation(columns, selection, selectionArgs)
}

fun Context.queryDream(table: String, columns: Array<String>?, selection: String?, selectionArgs: Array<String>?): Array<Array<String>> {
    return internalDB().queryDream(table, columns, selection, selectionArgs)
}
