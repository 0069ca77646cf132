/*
 * 黄历详情页：LunarDetailActivity 的内容。上方是返回、上一天、日期、下一天、今天，下面是农历、干支、
 * 宜忌及其白话解释、吉神宜趋、凶煞宜忌、胎神占方。
 */
package com.solnevik.calendar.car

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.solnevik.base.*

import java.util.Calendar

import kotlinx.coroutines.experimental.CoroutineScope

import org.jetbrains.anko.*
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Builds the almanac page in a portrait or landscape arrangement and keeps the text views in
 * fields. renderDate fills those fields, so it must not run before createView has assigned them.
 */
class LunarUIComponent : AnkoComponent<Activity> {

    /**
     * Both layouts assign all twelve of these views, each in its own place, so renderDate works
     * with either.
     */
    lateinit var dateText: TextView
    lateinit var lunarText: TextView
    lateinit var gzYearText: TextView
    lateinit var gzMonthText: TextView
    lateinit var gzDayText: TextView
    lateinit var yiText: TextView
    lateinit var jiText: TextView
    lateinit var yiTransText: TextView
    lateinit var jiTransText: TextView
    lateinit var jsyqText: TextView
    lateinit var xsyjText: TextView
    lateinit var tszfText: TextView
    /**
     * The activity is the context for the almanac lookups in renderDate and transText.
     */
    private lateinit var activity: Activity

    override fun createView(ui: AnkoContext<Activity>): View {
        activity = ui.owner
        // The orientation is read once, when the view is built. The two layouts differ in
        // arrangement and in their previous/next handlers.
        return if (ui.ctx.isScreenPortal()) {
            createPortView(ui)
        } else {
            createLandView(ui)
        }
    }

    /**
     * 返回、上一天、日期、下一天、今天；上一天/下一天的处理类由横竖屏各自给出
     */
    private fun _LinearLayout.topBar(ui: AnkoContext<Activity>, previous: suspend CoroutineScope.(View?) -> Unit, next: suspend CoroutineScope.(View?) -> Unit) {
        linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            imageButton(R.drawable.back_icon).apply {
                background = null
                scaleType = ImageView.ScaleType.CENTER
                onClick(LunarUICreateViewFinishClick(this@LunarUIComponent, ui))
            }.lparams {
                width = dimen(R.dimen.dp50)
                // Copies the width just set, giving a square button.
                height = width
            }
            button("上一天") {
                onClick(previous)
            }.lparams {
                width = wrapContent
                height = wrapContent
            }
            dateText = textView {
                textSizeDimen = R.dimen.sp30
                textColor = color(R.color.white)
                gravity = Gravity.CENTER
            }.lparams {
                // Zero width with weight 1 lets the date take whatever space the buttons leave.
                width = 0
                height = wrapContent
                weight = 1f
            }
            button("下一天") {
                onClick(next)
            }.lparams {
                width = wrapContent
                height = wrapContent
            }
            button("今天") {
                onClick(LunarUITodayClick(ui, this@LunarUIComponent))
            }.lparams {
                width = wrapContent
                height = wrapContent
                leftMargin = dimen(R.dimen.dp10)
            }
        }.lparams {
            width = matchParent
            height = wrapContent
        }
    }

    /**
     * 干支年、月、日一行，由 styler 排版
     */
    private fun _LinearLayout.gzRow(topMarginDimen: Int, styler: (_LinearLayout) -> (View) -> Unit) {
        linearLayout {
            gzYearText = textView()
            gzMonthText = textView()
            gzDayText = textView()
            // Runs after the three views exist, so the styler's function reaches the row and each
            // of them. The styler receives the row itself to build that function.
            applyRecursively(styler(this))
        }.lparams {
            width = matchParent
            height = wrapContent
            topMargin = dimen(topMarginDimen)
        }
    }

    /**
     * 宜或忌的图标与词，下接各词的白话解释
     */
    private fun _LinearLayout.yjRow(icon: Int, styler: (_LinearLayout) -> (View) -> Unit): Pair<TextView, TextView> {
        // A local lateinit lets the view created inside the builder lambda be returned.
        lateinit var words: TextView
        linearLayout {
            imageView(icon).lparams {
                width = dimen(R.dimen.dp25)
                height = dimen(R.dimen.dp20)
                gravity = Gravity.CENTER_VERTICAL
            }
            words = textView {
                tag = "value"
                textColor = color(R.color.white)
            }
            // Styles only this row. The explanation view added below lies outside it and keeps its
            // own settings.
            applyRecursively(styler(this))
        }.lparams {
            width = matchParent
            height = wrapContent
        }
        // Added to the caller's layout under the row, not inside it.
        val trans = textView {
            textSizeDimen = R.dimen.sp15
            textColor = color(R.color.white)
        }.lparams {
            width = matchParent
            height = wrapContent
            topMargin = dimen(R.dimen.dp5)
        }
        return Pair(words, trans)
    }

    /**
     * 标签在上、值（tag 为 "value"）在下或在右的一格
     */
    private fun _LinearLayout.cell(label: String, vertical: Boolean): TextView {
        lateinit var value: TextView
        linearLayout {
            // vertical puts the value under the label; otherwise it goes to the label's right.
            orientation = if (vertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
            textView(label)
            value = textView {
                tag = "value"
            }
        }
        // Only the value view is returned, since the label text is fixed.
        return value
    }

    /**
     * 横屏的一栏：宜或忌及其白话解释，下接一格（吉神宜趋或凶煞宜忌）；返回词、解释与那一格的值
     */
    private fun _LinearLayout.landColumn(icon: Int, label: String, cellStyler: (_LinearLayout) -> (View) -> Unit): Triple<TextView, TextView, TextView> {
        val yj = yjRow(icon) { LandTextCenteredStyler(it) }
        // The line-spacing setup is applied to the explanation view alone.
        LandLineSpacingConfigurer(yj.second)
        lateinit var value: TextView
        linearLayout {
            value = cell(label, false)
            // The cell sits in its own row, so cellStyler styles it apart from the words above.
            applyRecursively(cellStyler(this))
        }.lparams {
            width = matchParent
            height = wrapContent
            topMargin = dimen(R.dimen.dp10)
        }
        return Triple(yj.first, yj.second, value)
    }

    private fun createPortView(ui: AnkoContext<Activity>): View {
        return ui.apply {
            verticalLayout {
                padding = dimen(R.dimen.dp15)
                // Portrait passes its own step handlers, and landscape passes different ones.
                topBar(ui, PortalStepLeftClick(this@LunarUIComponent, ui), PortalStepRightClick(this@LunarUIComponent, ui))

                lunarText = textView {
                    textSizeDimen = R.dimen.sp20
                    textColor = color(R.color.sjyellow)
                    gravity = Gravity.CENTER
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    topMargin = dimen(R.dimen.dp15)
                }

                gzRow(R.dimen.dp15) { PortalHeaderConfigurer(it) }

                view {
                    backgroundColor = color(R.color.white_10)
                }.lparams {
                    width = matchParent
                    height = dimen(R.dimen.dp1)
                    topMargin = dimen(R.dimen.dp15)
                }

                // The pair is (words, explanation) and goes straight into the yi fields. The ji
                // row below does the same.
                yjRow(R.drawable.yi_icon) { PortalCellConfigurer(it) }.let {
                    yiText = it.first
                    yiTransText = it.second
                }
                yjRow(R.drawable.ji_icon) { PortalCellConfigurer(it) }.let {
                    jiText = it.first
                    jiTransText = it.second
                }

                view {
                    backgroundColor = color(R.color.white_10)
                }.lparams {
                    width = matchParent
                    height = dimen(R.dimen.dp1)
                    topMargin = dimen(R.dimen.dp15)
                }

                linearLayout {
                    jsyqText = cell("吉神宜趋", true)
                    xsyjText = cell("凶煞宜忌", true)
                    tszfText = cell("胎神占方", true)
                    // The three cells share one row and one styler.
                    applyRecursively(PortalCellConfigurer(this))
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    topMargin = dimen(R.dimen.dp15)
                }
            }
        }.view
    }

    private fun createLandView(ui: AnkoContext<Activity>): View {
        return ui.apply {
            verticalLayout {
                padding = dimen(R.dimen.dp15)
                topBar(ui, LunarUIPreviousDateClick(ui, this@LunarUIComponent), LunarUINextDateClick(ui, this@LunarUIComponent))

                linearLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    textView("农历")
                    lunarText = textView {
                        tag = "value"
                    }
                    // Label and value share a row of fixed 40dp height.
                    applyRecursively(LandValueConfigurer(this))
                }.lparams {
                    width = matchParent
                    height = dimen(R.dimen.dp40)
                    topMargin = dimen(R.dimen.dp10)
                }

                gzRow(R.dimen.dp10) { LandHeaderConfigurer(it) }

                // 宜与吉神宜趋在左，忌与凶煞宜忌在右
                linearLayout {
                    verticalLayout {
                        landColumn(R.drawable.yi_icon, "吉神宜趋") { LandCellConfigurer(it) }.let {
                            yiText = it.first
                            yiTransText = it.second
                            jsyqText = it.third
                        }
                    }.lparams {
                        // Both columns take width 0 with weight 1, so they split the row evenly.
                        // The right margin on the left column forms the gap.
                        width = 0
                        height = wrapContent
                        weight = 1f
                        rightMargin = dimen(R.dimen.dp10)
                    }
                    verticalLayout {
                        landColumn(R.drawable.ji_icon, "凶煞宜忌") { LandCellStyler(it) }.let {
                            jiText = it.first
                            jiTransText = it.second
                            xsyjText = it.third
                        }
                    }.lparams {
                        width = 0
                        height = wrapContent
                        weight = 1f
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    topMargin = dimen(R.dimen.dp10)
                }

                linearLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    textView("胎神占方") {
                        textColor = color(R.color.sjyellow)
                    }
                    tszfText = textView {
                        tag = "value"
                        textColor = color(R.color.white)
                    }
                    applyRecursively(LandTextMatchStyler(this))
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    topMargin = dimen(R.dimen.dp10)
                }
            }
        }.view
    }

    /**
     * The page's own date. stepToDate moves it, and renderDate copies each new date into it.
     */
    private val _date = Calendar.getInstance()

    /**
     * 把日期移动 n 天后重新显示
     */
    fun stepToDate(n: Int) {
        // addDate changes _date in place and returns it, so renderDate gets _date itself, and
        // withDate sets it to its own time.
        renderDate(_date.addDate(n))
    }

    fun renderDate(calendar: Calendar) {
        // Copies only the instant, so the caller's Calendar is never touched by later steps.
        _date.withDate(calendar)

        // dayOfWeek 1 is Sunday, so index 0 gives 日.
        dateText.text = _date.toDateString("yyyy年MM月dd日") + "  星期${CHINESE_WEEK[_date.dayOfWeek() - 1]}"

        // When toLunar returns null, lunarText and the year text keep whatever they showed before.
        // The month and day stem-branches below still update.
        _date.toLunar()?.let { lunar ->
            // 农历日期后接第一个节日和节气（有则显示）
            val festStr = _date.festival(limit = 6).firstOrNull()?.getString("V") ?: ""
            val termStr = if (lunar.term != null && lunar.term!! >= 0) TERMS_NAME[lunar.term!! % TERMS_NAME.size] else ""
            // Empty parts are dropped before joining with two spaces. lunarMonth 1 and lunarDate 1
            // give 正月初一 alone when no festival or term falls on the day.
            lunarText.text = listOf((if (lunar.isLeap) "闰" else "") + lunar.lunarMonth.cnMonth() + lunar.lunarDate.cnDate(), festStr, termStr)
                    .filter { it.isNotEmpty() }.joinToString("  ")
            // The sexagenary index n maps to STEMS[n % 10] and BRANCH[n % 12], so n = 2 gives 丙寅.
            // An animYear of -1 leaves the animal blank.
            gzYearText.text = "${STEMS[_date.stemBranchYear() % 10] + BRANCH[_date.stemBranchYear() % 12]}年 [属${if (lunar.animYear() == -1) "" else ANIMAL[lunar.animYear() % ANIMAL.size]}]"
        }
        gzMonthText.text = "${STEMS[_date.stemBranchMonth() % 10] + BRANCH[_date.stemBranchMonth() % 12]}月"
        gzDayText.text = "${STEMS[_date.stemBranchDay() % 10] + BRANCH[_date.stemBranchDay() % 12]}日"

        // 宜忌的词，下面逐词给出白话解释（没有解释的词不列）
        val yjValues = _date.yjValue(activity)
        // Index 0 holds the yi words and index 1 the ji words.
        yiText.text = yjValues[0]
        jiText.text = yjValues[1]
        yiTransText.text = transText(yjValues[0])
        jiTransText.text = transText(yjValues[1])

        // Results come back in the order of the requested keys, and a missing position shows -.
        val extras = _date.extraValue(activity, arrayOf(EXTRA_JSYQ, EXTRA_XSYJ, EXTRA_TSZF))
        jsyqText.text = extras.getOrNull(0) ?: "-"
        xsyjText.text = extras.getOrNull(1) ?: "-"
        tszfText.text = extras.getOrNull(2) ?: "-"
    }

    /**
     * Keeps only words that have an explanation and writes one word：explanation per line.
     */
    private fun transText(words: String): String =
            words.transYJData(activity).filter { it.value.isNotEmpty() }.map { "${it.key}：${it.value}" }.joinToString("\n")
}
