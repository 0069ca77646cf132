/*
 * Builds and fills a car-screen card that shows weather, a pair of driving-limit digits, or both
 * side by side in one row. createView builds a portrait or landscape view tree once and stores its
 * views in lateinit fields, so renderWeatherAndCarLimit can only run after createView. Each render
 * looks up weather and limit data for a date through a WeatherAccessor. It then picks one of three
 * arrangements from which data exist and which app settings are on, and fills texts, icon and
 * digits. In portrait, renderBothView and renderSingleWeather rewrite the weather views' layout
 * params in place, so each one replaces the other's arrangement.
 */
package com.solnevik.calendar.car

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.tendcloud.tenddata.TCAgent
import com.solnevik.base.bottomDrawable
import com.solnevik.base.fLP
import com.solnevik.base.color
import com.solnevik.base.gone
import com.solnevik.base.id
import com.solnevik.base.isScreenPortal
import com.solnevik.base.lLp
import com.solnevik.base.show
import com.solnevik.base.isToday
import com.solnevik.base.toDateString
import com.solnevik.base.withDate

import java.util.Calendar

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.baselineOf
import org.jetbrains.anko.below
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dimen
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameBottom
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.sameTop
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Every lateinit view field is written only by createPortalView or createLandView. Reading one
 * before createView has run throws UninitializedPropertyAccessException.
 */
class WeatherCardUIComponent : AnkoUIComponent<ViewGroup>(null) {

    /**
     * The whole card. renderWeatherAndCarLimit hides it when nothing can be shown and shows it
     * otherwise, and hasLimit reads its visibility.
     */
    lateinit var rootView: FrameLayout
    /**
     * The accessor from the most recent render call. It is stored before the null check, so it can
     * be null afterwards.
     */
    var accessor: WeatherAccessor? = null

    /**
     * Relative group for the weather side. In portrait its children get their placement only at
     * render time, from renderBothView or renderSingleWeather.
     */
    lateinit var weatherLayout: RelativeLayout
    lateinit var weatherTempRange: TextView
    lateinit var weatherDesc: TextView
    lateinit var weatherIcon: ImageView
    lateinit var cityNameView: TextView
    lateinit var areaView: TextView
    lateinit var areaValue: TextView
    /**
     * One-pixel-wide divider between the two sides. It is shown only by renderBothView and hidden
     * by both single renders.
     */
    lateinit var splitLine : View

    /**
     * Frame for the limit side. renderSingleWeather hides it and the other two renders show it.
     */
    lateinit var limitLayout: ViewGroup
    lateinit var limitTitle: TextView
    lateinit var limitValue: LinearLayout
    /**
     * limit0 and limit1 show the first and second characters of the limitNum string.
     */
    lateinit var limit0: TextView
    lateinit var limit1: TextView

    /**
     * One Calendar reused for every render. Each call copies the requested instant into it, and
     * the weather icon and the date suffix read it.
     */
    val renderDate = Calendar.getInstance()
    /**
     * werIm gates the guarded "wer.im" events and xhIm the "xh.im" events. Each flag flips to
     * false after its first event and stays false for the life of this instance.
     */
    var werIm = true
    var xhIm = true
    /**
     * Receives the requested date through withDate at the start of each render.
     */
    val _date: Calendar = Calendar.getInstance()


    /**
     * Orientation is checked only here, at build time. The render methods check it again on the
     * live context, and their portrait branches rearrange views laid out by createPortalView.
     */
    override fun createView(ui: AnkoContext<ViewGroup>): View {
        if (ui.ctx.isScreenPortal()) {
            createPortalView(ui)
        } else {
            createLandView(ui)
        }
        return ui.view
    }

    /**
     * Builds an 85dp frame: an 84dp row (weather group, divider, limit frame) plus a 1dp line
     * along the bottom. The weather group gets no layout params here; its width comes later from
     * renderBothView or renderSingleWeather.
     */
    private fun createPortalView(ui: AnkoContext<ViewGroup>) {
        ui.apply {
            rootView = frameLayout {
                linearLayout {
                    weatherLayout = relativeLayout {
                        id()
                        weatherIcon = imageView {
                            id()
                            // Starting image only. Each render that has weather replaces it with
                            // wtImage for renderDate.
                            setImageResource(R.drawable.back_icon)
                        }
                        weatherDesc = textView {
                            id()
                            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                            textSizeDimen = R.dimen.sp15
                            textColor = color(R.color.white)
                        }
                        // The starting texts of the temperature, air and digit views stay visible
                        // until a render with data overwrites them.
                        weatherTempRange = textView {
                            id()
                            textColor = color(R.color.white)
                            textSizeDimen = R.dimen.sp30
                            text = "13~21℃"
                        }
                        areaView = textView {
                            id()
                            textSizeDimen = R.dimen.sp13
                            textColor = color(R.color.white)
                            text = "空气指数"
                        }
                        areaValue = textView {
                            id()
                            textSizeDimen = R.dimen.sp13
                            textColor = color(R.color.white)
                            backgroundResource = R.drawable.area_bg
                            text = "优 13"
                        }.lparams {
                            width = wrapContent
                            height = wrapContent
                            leftMargin = dimen(R.dimen.dp11)
                            rightOf(areaView)
                            baselineOf(areaView)
                        }
                        // Has no layout rules here. Its position depends on which render ran last.
                        cityNameView = textView {
                            textColor = color(R.color.white)
                            id()
                            textSizeDimen = R.dimen.sp13
                        }
                        // On a click, the owner's carSettingHome call runs first, then the
                        // portrait weather handler is invoked with the clicked view.
                        onClick {
                            ui.owner.carSettingHome(ui.ctx)
                            WeatherCardPortalWerClickHandler(ui, this@WeatherCardUIComponent).invoke(it)
                        }
                    }
                    // A 1dp-wide, full-height strip between the two sides.
                    splitLine = view {
                        backgroundColor = color(R.color.white_10)
                    }.lparams {
                        id()
                        width = dimen(R.dimen.dp1)
                        height = matchParent
                    }
                    // On a click, carNewTodyLimit runs before the portrait limit handler is given
                    // the clicked view.
                    limitLayout = frameLayout {
                        onClick {
                            owner.carNewTodyLimit(ctx)
                            WeatherCardPortalLimitClickHandler(ui, this@WeatherCardUIComponent).invoke(it)
                        }
                        limitTitle = textView("今日限行") {
                            id()
                            textColor = color(R.color.white)
                            textSizeDimen = R.dimen.sp13
                        }.lparams {
                            gravity = Gravity.TOP or Gravity.LEFT
                            leftMargin = dimen(R.dimen.dp12)
                            topMargin = dimen(R.dimen.dp5)
                        }
                        id()
                        limitValue = linearLayout {
                            id()
                            leftPadding = dimen(R.dimen.dp13)
                            // The negative compound padding pulls the limit_line drawable 3dp up
                            // into the digit's box. The landscape build uses +1dp instead.
                            limit0 = textView("0") {
                                id()
                                textSizeDimen = R.dimen.dp45
                                textColor = color(R.color.white)
                                bottomDrawable(R.drawable.limit_line)
                                compoundDrawablePadding = -dimen(R.dimen.dp3)
                            }.lparams {
                                width = wrapContent
                                height = matchParent
                            }
                            limit1 = textView("3") {
                                id()
                                textSizeDimen = R.dimen.dp45
                                textColor = color(R.color.white)
                                bottomDrawable(R.drawable.limit_line)
                                compoundDrawablePadding = -dimen(R.dimen.dp3)
                            }.lparams {
                                width = wrapContent
                                height = matchParent
                                // Initial 20dp gap between the digits. renderBothView sets it
                                // again in portrait, and renderSingleLimit widens it to 51dp.
                                leftMargin = dimen(R.dimen.dp20)
                            }
                        }.lparams {
                            gravity = Gravity.CENTER
                            width = wrapContent
                            height = wrapContent
                        }
                    }.lparams {
                        // Once renderBothView gives the weather group weight 310, the row splits
                        // its space 310:169. For example, 479 spare pixels go 310 to weather and
                        // 169 to limit, beside the fixed 1dp divider.
                        weight = 169f
                        gravity = Gravity.CENTER_HORIZONTAL
                        width = 0
                        height = matchParent
                    }

                }.lparams {
                    width = matchParent
                    height = dimen(R.dimen.dp84)
                }
                // This line sits at the bottom of the 85dp frame, just under the 84dp row, so it
                // stays a 1dp rule below all content.
                view {
                    backgroundColor = color(R.color.white_10)
                }.lparams {
                    width = matchParent
                    height = dimen(R.dimen.dp1)
                    gravity = Gravity.BOTTOM
                }
                // Sizes the root frame itself to 85dp tall and full width.
                lparams {
                    width = matchParent
                    height = dimen(R.dimen.dp85)
                }
            }
        }
    }

    /**
     * Builds a 146dp-tall frame whose row fills it. The city name is laid over the row's top-left
     * corner. The 199:118 weights are set here, and renderBothView leaves them unchanged in
     * landscape; for example, 317 spare pixels split 199 to weather and 118 to limit.
     */
    private fun createLandView(ui: AnkoContext<ViewGroup>) {
        ui.apply {
            rootView = frameLayout {
                linearLayout {

                    weatherLayout = relativeLayout {
                        // As in portrait, the owner's carSettingHome call runs before the
                        // landscape weather handler is invoked.
                        onClick {
                            ui.owner.carSettingHome(ui.ctx)
                            WeatherCardLandWerClickHandler(ui, this@WeatherCardUIComponent).invoke(it)
                        }
                        relativeLayout {
                            // Groups description, icon and temperature so that areaView can be
                            // placed below them and aligned to their left edge.
                            val wd = relativeLayout {
                                id()
                                weatherDesc = textView {
                                    id()
                                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                                    textSizeDimen = R.dimen.sp15
                                    textColor = color(R.color.white)
                                }.lparams {
                                    // width copies height after height is set, making the
                                    // description a 60dp square with its text at the bottom
                                    // centre.
                                    height = dimen(R.dimen.dp60)
                                    width = height
                                }
                                weatherIcon = imageView {
                                    id()
                                }.lparams {
                                    // Sits on the description's bottom edge, raised 20dp, so the
                                    // icon floats above the text inside the same square.
                                    sameBottom(weatherDesc)
                                    bottomMargin = dimen(R.dimen.dp20)
                                }
                                weatherTempRange = textView {
                                    id()
                                    textColor = color(R.color.white)
                                    textSizeDimen = R.dimen.sp30
                                }.lparams {
                                    rightOf(weatherDesc)
                                    baselineOf(weatherDesc)
                                    width = wrapContent
                                    height = wrapContent
                                }
                            }.lparams {
                                width = wrapContent
                                height = wrapContent
                            }
                            areaView = textView {
                                id()
                                textSizeDimen = R.dimen.sp13
                                textColor = color(R.color.white)
                                text = "空气指数"
                            }.lparams {
                                leftMargin = dimen(R.dimen.dp15)
                                topMargin = dimen(R.dimen.dp10)
                                below(wd)
                                sameLeft(wd)
                            }
                            areaValue = textView {
                                textSizeDimen = R.dimen.sp13
                                textColor = color(R.color.white)
                                backgroundResource = R.drawable.area_bg
                            }.lparams {
                                width = wrapContent
                                height = wrapContent
                                rightOf(areaView)
                                leftMargin = dimen(R.dimen.dp11)
                                baselineOf(areaView)
                            }
                        }.lparams {
                            // Centres the whole weather block inside the weighted weather group.
                            centerInParent()
                            width = wrapContent
                            height = wrapContent
                        }
                    }.lparams {
                        weight = 199f
                        width = 0
                        height = matchParent
                        gravity = Gravity.CENTER
                    }
                    splitLine = view {
                        backgroundColor = color(R.color.white_10)
                    }.lparams {
                        id()
                        width = dimen(R.dimen.dp1)
                        height = matchParent
                        // The 23dp top and bottom insets make the landscape divider shorter than
                        // the row.
                        topMargin = dimen(R.dimen.dp23)
                        bottomMargin = dimen(R.dimen.dp23)
                    }
                    limitLayout = frameLayout {
                        onClick {
                            owner.carNewTodyLimit(ctx)
                            WeatherCardLandLimitClickHandler(ui, this@WeatherCardUIComponent).invoke(it)
                        }
                        // Gets no layout params here. renderBothView or renderSingleLimit places
                        // it.
                        limitTitle = textView("今日限行") {
                            id()
                            textColor = color(R.color.white)
                            textSizeDimen = R.dimen.sp13
                        }
                        id()
                        limitValue = linearLayout {
                            id()
                            limit0 = textView {
                                id()
                                textSizeDimen = R.dimen.dp45
                                textColor = color(R.color.white)
                                bottomDrawable(R.drawable.limit_line)
                                compoundDrawablePadding = dimen(R.dimen.dp1)
                            }.lparams {
                                width = wrapContent
                                height = matchParent
                            }
                            limit1 = textView {
                                id()
                                textSizeDimen = R.dimen.dp45
                                textColor = color(R.color.white)
                                bottomDrawable(R.drawable.limit_line)
                                compoundDrawablePadding = dimen(R.dimen.dp1)
                            }.lparams {
                                width = wrapContent
                                height = matchParent
                            }
                        }.lparams {
                            gravity = Gravity.CENTER
                            width = wrapContent
                            height = wrapContent
                        }
                    }.lparams {
                        weight = 118f
                        gravity = Gravity.CENTER_HORIZONTAL
                        width = 0
                        height = matchParent
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                // Added after the row, so it is drawn over it. Its 10dp top and left margins keep
                // it in the corner.
                cityNameView = textView {
                    textColor = color(R.color.white)
                    textSizeDimen = R.dimen.sp13
                }.lparams {
                    id()
                    gravity = Gravity.TOP or Gravity.LEFT
                    topMargin = dimen(R.dimen.dp10)
                    leftMargin = topMargin
                    width = matchParent
                    height = wrapContent
                }
                lparams {
                    width = matchParent
                    height = dimen(R.dimen.dp146)
                }
            }
        }
    }

    /**
     * Returns true only while the whole card is visible, whichever parts are shown.
     */
    fun hasLimit() = rootView.visibility == View.VISIBLE

    /**
     * Sets accessor and dates, and exits early when there is no accessor or both settings are off.
     * It then fetches weather and limit data, may show the limit prompt, and picks exactly one
     * layout in priority order: both, weather only, limit only. Finally it shows or hides the card
     * and fills the views from whatever data came back.
     */
    fun renderWeatherAndCarLimit(accessor: WeatherAccessor?, date: Calendar = Calendar.getInstance()) {
        this.accessor = accessor
        this._date.withDate(date)
        // Weather and limit data are looked up for renderDate, which is set to the date argument.
        renderDate.timeInMillis = date.timeInMillis
        // Settings are read again on every call, so a change made between calls takes effect on
        // the next render.
        val appSet = limitTitle.context.appSet()
        if (accessor == null || (!appSet.showWeather && !appSet.showLimit)) {
            rootView.gone()
            return
        }
        // Both lookups use renderDate, not the caller's Calendar.
        val wer = accessor.werInfo(renderDate)
        val limitInfo = accessor.limitInfo(renderDate)
        // No limit data for today while the limit setting is on and needTip() agrees leads to a
        // prompt. Its callback turns the limit setting off and renders again with the same
        // accessor and date. On that second pass the prompt cannot fire, because showLimit is now
        // false.
        if (limitInfo == null && date.isToday() && appSet.showLimit && accessor.needTip()) {
            showLimitDur(rootView.context) {
                appSet.showLimit = false
                renderWeatherAndCarLimit(accessor, date)
            }
        }
        // Once one branch sets render, the later branches are skipped, so at most one of the three
        // layout methods runs.
        var render = false
        // Needs both data sets and both settings. Passing null to renderBothView does not affect
        // its result.
        if (limitInfo != null && wer != null && appSet.showWeather && appSet.showLimit) {
            // 限行和天气都有
            renderBothView(accessor, null)
            if (werIm) {
                TCAgent.onEvent(Car.ins, "wer.im")
                werIm = false
            }
            if (xhIm) {
                TCAgent.onEvent(Car.ins, "xh.im")
                xhIm = false
            }
            render = true
        }
        // Also taken when limit data exist but showLimit is off.
        if (wer != null && appSet.showWeather && !render) {
            // 只有天气
            if (werIm) {
                TCAgent.onEvent(Car.ins, "wer.im")
                werIm = false
            }
            renderSingleWeather(wer)
            TCAgent.onEvent(Car.ins, "wer.im")
            render = true
        }
        // Reached when weather is missing or turned off but limit data exist and showLimit is on.
        if (appSet.showLimit && limitInfo != null && !render) {
            // 只有限行
            renderSingleLimit(limitInfo)
            if (xhIm) {
                TCAgent.onEvent(Car.ins, "xh.im")
                xhIm = false
            }
            render = true
        }

        // For example, if weather exists but showWeather is off and no limit data came back, no
        // branch runs and the card is hidden.
        if (!render) {
            rootView.gone()
        } else {
            rootView.show()
            // Weather views are filled whenever weather data exist, even when the limit-only
            // layout has hidden them.
            wer?.also {
                this.weatherTempRange.text = it.tempRange
                this.weatherDesc.text = it.wtName
                // The date suffix, from renderDate, is added only when the requested date is not
                // today.
                if (date.isToday()) {
                    this.cityNameView.text = it.cityName
                } else {
                    this.cityNameView.text = it.cityName + "  " + this.renderDate.toDateString("MM月dd日")
                }
                // The icon depends on renderDate as well as on the weather entry, so the same
                // weather can give a different image for another date.
                this.weatherIcon.imageResource = it.wtImage(this.weatherIcon.resources, this.renderDate)
                this.areaValue.text = "${it.pm25Desc} ${it.pm25}"
                // Sets the Drawable level of the area_bg background. A level-aware drawable uses
                // this value to pick its look.
                this.areaValue.background.level = it.pm25Index
            }
            // The digits are filled from limitInfo even when the weather-only layout has hidden
            // the limit side.
            val limitNum = limitInfo?.getString("limitNum")
            if (!TextUtils.isEmpty(limitNum)) {
                limitNum?.also {
                    // Only values of two or more characters are shown; a one-character value
                    // leaves the digits unchanged. For example, "37" gives "3" and "7" at 45dp,
                    // and "123" gives "1" and "2" at the smaller 30dp, with the third character
                    // dropped.
                    if (it.length >= 2) {
                        if (it.length >= 3) {
                            limit0.textSizeDimen = R.dimen.dp30
                            limit1.textSizeDimen = R.dimen.dp30
                        } else {
                            limit0.textSizeDimen = R.dimen.dp45
                            limit1.textSizeDimen = R.dimen.dp45
                        }
                        limit0.text = it.substring(0, 1)
                        limit1.text = it.substring(1, 2)
                    }
                }
            }
        }
    }


    private fun renderBothView(weather: WeatherAccessor?, limit: org.json.JSONObject?) {
        if (weatherLayout.context.isScreenPortal()) {
            // applyRecursively visits weatherLayout and each view inside it. The when branches
            // compare against the fields, so only the named views get new params and areaValue
            // keeps its creation rules.
            weatherLayout.applyRecursively {
                when (it) {
                    cityNameView -> {
                        // Pins the city name to the top-left corner, 18dp in and 5dp down.
                        RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                            leftMargin = it.dimen(R.dimen.dp18)
                            topMargin = it.dimen(R.dimen.dp5)
                            width = wrapContent
                            height = wrapContent
                            alignParentLeft()
                            alignParentTop()
                            it.layoutParams = this
                        }
                    }
                    weatherDesc -> {
                        weatherDesc.setPadding(0, 0, 0, 0)
                        RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                            rightOf(weatherIcon)
                            sameBottom(weatherIcon)
                            weatherDesc.layoutParams = this
                        }
                    }
                    weatherIcon -> {
                        weatherIcon.topPadding = weatherIcon.dimen(R.dimen.dp10)
                        // The icon is 60dp wide and 70dp tall (10dp padding plus 60dp), centred
                        // vertically with 12dp before it and 5dp after.
                        RelativeLayout.LayoutParams(weatherIcon.dimen(R.dimen.dp60), weatherIcon.dimen(R.dimen.dp60)).apply {
                            width = weatherIcon.dimen(R.dimen.dp60)
                            height = weatherIcon.dimen(R.dimen.dp10) + width
                            centerVertically()
                            leftMargin = weatherIcon.dimen(R.dimen.dp12)
                            rightMargin = weatherIcon.dimen(R.dimen.dp5)
                            weatherIcon.layoutParams = this
                        }
                    }
                    weatherTempRange -> {
                        RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                            leftMargin = -weatherTempRange.dimen(R.dimen.dp3)
                            topMargin = weatherTempRange.dimen(R.dimen.dp10)
                            sameTop(weatherIcon)
                            // The temperature sits above the description and shares its left edge.
                            // The −3dp margin shifts it slightly left of that edge.
                            above(weatherDesc)
                            sameLeft(weatherDesc)
                            weatherTempRange.layoutParams = this
                        }
                    }
                    areaView -> {
                        RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                            sameBottom(weatherDesc)
                            rightOf(weatherDesc)
                            // The 80dp margin keeps the air label well to the right of the
                            // description, on the same bottom line.
                            leftMargin = areaView.dimen(R.dimen.dp80)
                            areaView.layoutParams = this
                        }
                    }
                    weatherLayout -> {
                        // NO_GRAVITY clears the CENTER_HORIZONTAL that renderSingleWeather may have
                        // set. Without it the both-view layout would stay centred.
                        weatherLayout.setGravity(Gravity.NO_GRAVITY)
                        weatherLayout.clipToPadding = false
                        // A fresh LinearLayout param with weight 310 and zero width puts the
                        // weather side into the 310:169 weighted split.
                        LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                            weight = 310f
                            width = 0
                            height = matchParent
                            weatherLayout.layoutParams = this
                        }
                    }
                }
            }
            // Sets the limit title's placement again, because renderSingleLimit may have moved it
            // to a 33dp inset.
            limitTitle.fLP().apply {
                if (limitTitle.context.isScreenPortal()) {
                    gravity = Gravity.TOP or Gravity.LEFT
                    leftMargin = limitTitle.dimen(R.dimen.dp12)
                    topMargin = limitTitle.dimen(R.dimen.dp5)
                    width = wrapContent
                    height = wrapContent
                } else {
                    gravity = Gravity.CENTER_VERTICAL
                    width = wrapContent
                    height = wrapContent
                    leftMargin = limitTitle.dimen(R.dimen.dp16)
                }
            }
            limit1.lLp().apply {
                if (limit1.context.isScreenPortal()) {
                    leftMargin = limit1.dimen(R.dimen.dp20)
                } else {
                    leftMargin = 0
                }
            }
            // Resets the 25dp inset that renderSingleLimit gives the digit row.
            limitValue.fLP().apply {
                leftMargin = 0
            }
            weatherLayout.show()
            limitLayout.show()
            splitLine.show()
        } else {
            weatherLayout.show()
            limitLayout.show()
            splitLine.show()
            limitTitle.fLP().apply {
                // The title spans the frame's width at the top-left with 10dp top and left
                // margins, copied from topMargin.
                gravity = Gravity.TOP or Gravity.LEFT
                topMargin = limitTitle.dimen(R.dimen.dp10)
                leftMargin = topMargin
                width = matchParent
                height = wrapContent
            }
            limit1.lLp().apply {
                leftMargin = limit1.dimen(R.dimen.dp23)
            }
            limitValue.fLP().apply {
                leftMargin = 0
            }
        }
    }


    /**
     * The weather group and divider are set to gone, so they take no row space and the weighted
     * limit frame fills the row. The argument is not read.
     */
    private fun renderSingleLimit(limit: Any?) {
        weatherLayout.gone()
        splitLine.gone()
        limitLayout.show()
        limitTitle.fLP().apply {
            if (limitTitle.context.isScreenPortal()) {
                gravity = Gravity.TOP or Gravity.LEFT
                width = wrapContent
                height = wrapContent
                // The wider 33dp title inset and 51dp digit gap spread the limit side across the
                // freed width.
                leftMargin = limitTitle.dimen(R.dimen.dp33)
                topMargin = limitTitle.dimen(R.dimen.dp6)
            } else {
                gravity = Gravity.CENTER_VERTICAL
                width = wrapContent
                height = wrapContent
                leftMargin = limitTitle.dimen(R.dimen.dp16)
            }
        }
        limit1.lLp().apply {
            leftMargin = limit1.dimen(R.dimen.dp51)
        }
        limitValue.fLP().apply {
            // The 25dp inset is read through limit1's resources, but it is applied to the whole
            // digit row.
            leftMargin = limit1.dimen(R.dimen.dp25)
        }
    }

    /**
     * Hides the limit frame and divider so the weather group takes the whole row. Only portrait
     * rearranges the weather views; landscape keeps its creation layout.
     */
    private fun renderSingleWeather(weather: Any?) {
        limitLayout.gone()
        splitLine.gone()
        if (weatherLayout.context.isScreenPortal()) {
            weatherLayout.applyRecursively {
                when (it) {
                    cityNameView -> {
                        // The city name drops to the bottom edge, 11dp up, and the other weather
                        // views line up to its right.
                        RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                            alignParentBottom()
                            bottomMargin = it.dimen(R.dimen.dp11)
                            it.layoutParams = this
                        }
                    }
                    weatherDesc -> {
                        weatherDesc.leftPadding = weatherDesc.dimen(R.dimen.dp15)
                        RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                            // Chained to the right of the city name on its baseline, with 15dp of
                            // left padding as the gap.
                            baselineOf(cityNameView)
                            rightOf(cityNameView)
                            weatherDesc.layoutParams = this
                        }
                    }
                    weatherIcon -> {
                        RelativeLayout.LayoutParams(weatherIcon.dimen(R.dimen.dp60), weatherIcon.dimen(R.dimen.dp60)).apply {
                            // The icon sits at the top of the group, beside the city name and
                            // above the text line.
                            alignParentTop()
                            rightOf(cityNameView)
                            weatherIcon.layoutParams = this
                        }
                    }
                    weatherTempRange -> {
                        RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                            // The temperature follows the description on the same baseline, 22dp
                            // further right, and the air label follows it 17dp further on.
                            leftMargin = weatherTempRange.dimen(R.dimen.dp22)
                            baselineOf(weatherDesc)
                            rightOf(weatherDesc)
                            weatherTempRange.layoutParams = this
                        }
                    }
                    areaView -> {
                        RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                            leftMargin = areaView.dimen(R.dimen.dp17)
                            baselineOf(weatherDesc)
                            rightOf(weatherTempRange)
                            areaView.layoutParams = this
                        }
                    }
                    weatherLayout -> {
                        // Centring here is undone by the NO_GRAVITY that renderBothView sets.
                        weatherLayout.setGravity(Gravity.CENTER_HORIZONTAL)
                        // Edits the existing params in place to fill the row. With the limit side
                        // gone, the group's weight no longer splits space with anything.
                        weatherLayout.lLp().apply {
                            width = matchParent
                            height = matchParent
                        }
                    }
                }
            }
        }
        // Shown last, after any portrait rearrangement above.
        weatherLayout.show()
    }

}
