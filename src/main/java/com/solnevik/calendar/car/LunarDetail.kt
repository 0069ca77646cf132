/*
 * String and Calendar helpers for lunar detail text: fixLunarDetail reflows space-separated words
 * into a limited number of short lines, and breakLine splits an overlong string in two.
 */
package com.solnevik.calendar.car

import java.util.Calendar

/**
 * 工具类
 **/

/**
 * 切行：长度超过 line 时在 fsize 处换行
 */
private fun String.breakLine(line: Int, fsize: Int): String {
    val len = this.length
    if (len > line) {
        // For example, "abcdefg".breakLine(5, 3) gives "abc\ndefg"; fsize must not exceed the
        // string's length.
        return this.substring(0, fsize) + "\n" + this.substring(fsize, this.length)
    } else {
        return this
    }
}

/**
 * 格式化详情
 *
 */
fun String.fixLunarDetail(lineLimit: Int = 2, lineLenLimit: Int = 5, includeSpace: Boolean = false): CharSequence? {

    var line = 1
    var lineLen = 0
    val retBuilder = StringBuilder("")
    val spaceLen = if (includeSpace) 1 else 0

    val words = "[ ]+".toRegex().split(this)

    for (text in words) {

        val curTxt = text.trim()
        if (curTxt <= "" || curTxt.isBlank()) continue;
        val curWidth = spaceLen + curTxt.length
        // With the defaults, "ab cd efg" becomes "ab cd\nefg", because the third word makes 4 + 3
        // exceed 5.
        if (lineLen + curWidth > lineLenLimit) {
            // Once lineLimit lines are in use, the overflowing word and all later words are
            // dropped.
            if (line >= lineLimit) {
                //是大于数量了  不要包裹换行符
                break
            }
            line++
            lineLen = curWidth
            //换行
            retBuilder.append("\n").append(curTxt)
        } else {
            if (lineLen > 0) {
                retBuilder.append(" ")
            }
            retBuilder.append(curTxt)
            // Only the word's length is added, so the joining space counts only through spaceLen
            // in the check.
            lineLen += curTxt.length
        }
    }
    return retBuilder.toString()
}

/**
 * Copies date's instant into this calendar and returns this calendar for chaining.
 */
private fun Calendar.copyDate(date: Calendar): Calendar {
    this.timeInMillis = date.timeInMillis
    return this
}
