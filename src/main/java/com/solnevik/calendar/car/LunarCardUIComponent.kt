/*
 * Builds a date card and fills it with the date's lunar details: weekday, first festival,
 * stem-branch labels, an optional term banner and the yi and ji text blocks. createView picks one
 * of two builders by isScreenPortal(). Both builders assign the shared lateinit view fields, which
 * renderDate later writes, but only crateLandView assigns yjLayout and termView. renderDate copies
 * the requested date into _date, restarts a per-minute runnable posted on dateText, fills every
 * text and, outside the isScreenPortal() case, rewrites layout weights by hasLimit. renderDate
 * touches the lateinit views, so it must only run after createView.
 */
package com.solnevik.calendar.car

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.solnevik.base.*

import java.util.Calendar

import org.jetbrains.anko.*
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Builds its view tree in createView and keeps references to the views that renderDate later
 * rewrites.
 */
class LunarCardUIComponent : AnkoUIComponent<ViewGroup>(null) {

    lateinit var dateText: TextView
    lateinit var festText: TextView
    lateinit var lunarText: TextView
    lateinit var termLayout: View
    lateinit var termText: TextView
    lateinit var yiText: TextView
    lateinit var jiText: TextView
    lateinit var todayView: View
    lateinit var lunarLayout: LinearLayout
    lateinit var yjLayout: LinearLayout
    lateinit var termView: View
    /**
     * Defaults to a no-op, so returnToday does nothing until a caller assigns a handler.
     */
    var clickHandle: () -> Unit = {}


    /**
     * Picks pSize when isScreenPortal() is true and lSize otherwise, then resolves that resource
     * through dimen, so callers get a pixel Int rather than a resource id.
     */
    private fun AnkoContext<*>.autoDim(pSize: Int, lSize: Int) = ctx.dimen(if(ctx.isScreenPortal()){pSize}else{lSize})

    /**
     * The builder is chosen once, here, while renderDate asks isScreenPortal() again on every
     * call; its weight block relies on the two answers matching.
     */
    override fun createView(ui: AnkoContext<ViewGroup>): View {
        return if (ui.ctx.isScreenPortal()) {
            createPortView(ui)
        } else {
            crateLandView(ui)
        }
    }

    /**
     * Reached from createView only when isScreenPortal() was false, so as long as that holds each
     * autoDim call here resolves to its second size.
     */
    private fun crateLandView(ui: AnkoContext<ViewGroup?>): View {
        return  ui.apply {
            verticalLayout {

                lunarLayout = verticalLayout {
                    relativeLayout {
                        dateText = textView {
                            // dateText needs an id so that the rightOf(dateText) rule on todayView
                            // below can anchor to it.
                            id()
                            textSizeDimen = R.dimen.sp40
                            textColor = color(R.color.white)
                            gravity = Gravity.CENTER
                            includeFontPadding = false
                        }.lparams{
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                            width = wrapContent
                            height = wrapContent
                        }

                        todayView = imageButton(R.drawable.back_today_icon).apply {
                            background = null
                            scaleType = ImageView.ScaleType.CENTER
                            setPadding(0,0,0,0)
                            // Starts hidden and keeps its space; renderDate decides whether it
                            // shows.
                            visibility= View.INVISIBLE
                            onClick {
                                CrateLandViewToday(this@LunarCardUIComponent, ui).invoke(this, it)
                            }
                        }.lparams {
                            rightOf(dateText)
                            addRule(RelativeLayout.CENTER_VERTICAL)
                            width = dimen(R.dimen.dp40)
                            height = width
                            leftMargin = dimen(R.dimen.dp30)
                        }

                    }.lparams {
                        width = matchParent
                        height = wrapContent

                    }

                    festText = textView {
                        textSizeDimen = R.dimen.sp20
                        textColor = color(R.color.white)
                        gravity = Gravity.CENTER
                        includeFontPadding = false
                    }.lparams {
                        topMargin = autoDim(R.dimen.dp11, R.dimen.dp15)
                        width = matchParent
                        height = wrapContent
                    }

                    lunarText = textView {
                        textSizeDimen = R.dimen.sp15
                        textColor = color(R.color.white)
                        gravity = Gravity.CENTER
                        includeFontPadding = false
                    }.lparams {
                        topMargin = autoDim(R.dimen.dp3, R.dimen.dp11)
                        width = matchParent
                        height = wrapContent
                    }

                    termLayout = frameLayout {
                        // Stays hidden until renderDate finds a term for the date.
                        visibility = View.INVISIBLE
                        imageView(R.drawable.jq_left_pic).lparams {
                            width = wrapContent
                            height= wrapContent
                            gravity= Gravity.LEFT or Gravity.CENTER_VERTICAL
                        }
                        imageView (R.drawable.jq_right_pic).lparams {
                            width = wrapContent
                            height= wrapContent
                            gravity= Gravity.RIGHT or Gravity.CENTER_VERTICAL
                        }
                        termText = textView() {
                            // autoDim already returns pixels, so the size is set in
                            // COMPLEX_UNIT_PX to avoid converting it a second time.
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, autoDim(R.dimen.dp20, R.dimen.dp30).toFloat())
                            textColor = color(R.color.sjyellow)
                            gravity = Gravity.CENTER
                            font("lf.ttf")
                        }.lparams {
                            gravity=Gravity.CENTER
                            width = wrapContent
                            height= wrapContent
                        }

                    }.lparams {
                        topMargin = autoDim(R.dimen.dp3, R.dimen.dp13)
                        width = matchParent
                        height = wrapContent
                        bottomMargin = autoDim(R.dimen.dp5, R.dimen.dp7)
                    }

                    // A 1-pixel-wide view with zero height and, at first, no weight. renderDate
                    // later gives it a weight measured against lunarLayout.weightSum, so it takes
                    // only a small share of lunarLayout's free height.
                    view {
                        termView = this
                    }.lparams {
                        width = 1
                        height = 0
                    }

                    // Bottom gravity keeps the texts at the foot of lunarLayout, so any free
                    // height collects above them.
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                }.lparams {
                    width = matchParent
                    height = 0
                    // Shares the outer column's height with yjLayout in a 225 to 57 ratio until
                    // renderDate reassigns both weights.
                    weight = 225f
                    bottomMargin = dimen(R.dimen.dp10)
                }


                view{
                    backgroundColor = color(R.color.white_10)
                }.lparams {
                    width = matchParent
                    height = dimen(R.dimen.dp1)
                    leftMargin = autoDim(R.dimen.dp0, R.dimen.dp15)
                    rightMargin = leftMargin
                }

                // Set on the outer layout, so a click anywhere on the card that no child consumes
                // first reaches this handler.
                onClick { CrateLandViewDetail(this@LunarCardUIComponent, ui).invoke(this, it) }

                yjLayout = linearLayout {
                    verticalLayout {
                        // The orientation is overridden to horizontal, so the icon and its text
                        // sit side by side.
                        orientation= LinearLayout.HORIZONTAL
                        imageView(R.drawable.yi_icon) {

                        }.lparams {
                            width=dimen(R.dimen.dp25)
                            height=dimen(R.dimen.dp20)
                        }.lparams{
                            leftMargin=dimen(R.dimen.dp10)
                            gravity=Gravity.CENTER_VERTICAL
                        }

                        yiText = textView{
                            textColor=color(R.color.white)
                            textSizeDimen=R.dimen.sp15
                            setLineSpacing(dimen(R.dimen.dp3).toFloat(),1f)
                            includeFontPadding=false
                        }.lparams{
                            width=matchParent
                            leftMargin=dimen(R.dimen.dp10)
                            rightMargin=dimen(R.dimen.dp10)
                        }
                    }.lparams{
                        // Zero width with weight 1 in both columns splits the row's width evenly
                        // between yi and ji.
                        width = 0
                        height = wrapContent
                        weight=1f
                        gravity=Gravity.CENTER_VERTICAL
                    }

                    verticalLayout {
                        orientation= LinearLayout.HORIZONTAL
                        imageView(R.drawable.ji_icon){

                        }.lparams {
                            width=dimen(R.dimen.dp25)
                            height=dimen(R.dimen.dp20)
                        }.lparams{
                            leftMargin=dimen(R.dimen.dp10)
                            gravity=Gravity.CENTER_VERTICAL
                        }

                        jiText = textView{
                            setLineSpacing(dimen(R.dimen.dp3).toFloat(),1f)
                            textColor=color(R.color.white)
                            textSizeDimen=R.dimen.sp15
                            includeFontPadding=false
                        }.lparams{
                            width=matchParent
                            leftMargin=dimen(R.dimen.dp10)
                            rightMargin=dimen(R.dimen.dp10)
                        }
                    }.lparams{
                        width = 0
                        height = wrapContent
                        weight=1f
                        gravity=Gravity.CENTER_VERTICAL
                    }
                    topPadding = dimen(R.dimen.dp5)
                    bottomPadding = dimen(R.dimen.dp5)
                }.lparams {
                    width = matchParent
                    height = 0
                    weight = 57f
                }

                view {
                    backgroundColor = color(R.color.white_10)
                }.lparams {
                    width = matchParent
                    height = dimen(R.dimen.dp1)
                    leftMargin = autoDim(R.dimen.dp0, R.dimen.dp10)
                    rightMargin = leftMargin
                }
            }
        }.view
    }

    /**
     * Unlike crateLandView, this builder gives lunarLayout a fixed height and never assigns
     * yjLayout or termView. Those two fields stay uninitialised after this builder runs.
     */
    private fun createPortView(ui: AnkoContext<ViewGroup?>): View {

        return ui.apply {
            verticalLayout {

                lunarLayout = verticalLayout {
                    relativeLayout {
                        dateText = textView {
                            id()
                            textSizeDimen = R.dimen.sp40
                            textColor = color(R.color.white)
                            gravity = Gravity.CENTER
                            includeFontPadding = false
                        }.lparams{
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                            width = wrapContent
                            height = wrapContent
                        }

                        todayView = imageButton(R.drawable.back_today_icon).apply {
                            background = null
                            scaleType = ImageView.ScaleType.CENTER
                            setPadding(0,0,0,0)
                            visibility = View.INVISIBLE
                            onClick {
                                CreatePortViewToday(this@LunarCardUIComponent, ui).invoke(this, it)
                            }
                        }.lparams {
                            rightOf(dateText)
                            addRule(RelativeLayout.CENTER_VERTICAL)
                            width = dimen(R.dimen.dp40)
                            height = width
                            leftMargin = dimen(R.dimen.dp30)
                        }

                    }.lparams {
                        width = matchParent
                        height = wrapContent
                        // Sets the gap above the date row; the other autoDim calls in this builder
                        // choose between a pair of sizes in the same way.
                        topMargin = autoDim(R.dimen.dp33, R.dimen.dp84)

                    }

                    festText = textView {
                        textSizeDimen = R.dimen.sp20
                        textColor = color(R.color.white)
                        gravity = Gravity.CENTER
                        includeFontPadding = false
                    }.lparams {
                        topMargin = autoDim(R.dimen.dp11, R.dimen.dp15)
                        width = matchParent
                        height = wrapContent
                    }

                    lunarText = textView {
                        textSizeDimen = R.dimen.sp15
                        textColor = color(R.color.white)
                        gravity = Gravity.CENTER
                        includeFontPadding = false
                    }.lparams {
                        topMargin = autoDim(R.dimen.dp3, R.dimen.dp11)
                        width = matchParent
                        height = wrapContent
                    }

                    termLayout = frameLayout {
                        visibility = View.INVISIBLE
                        imageView(R.drawable.jq_left_pic).lparams {
                            width = wrapContent
                            height= wrapContent
                            gravity= Gravity.LEFT or Gravity.CENTER_VERTICAL
                        }
                        imageView (R.drawable.jq_right_pic).lparams {
                            width = wrapContent
                            height= wrapContent
                            gravity= Gravity.RIGHT or Gravity.CENTER_VERTICAL
                        }
                        termText = textView() {
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, autoDim(R.dimen.dp20, R.dimen.dp30).toFloat())
                            textColor = color(R.color.sjyellow)
                            gravity = Gravity.CENTER
                            font("lf.ttf")
                        }.lparams {
                            gravity=Gravity.CENTER
                            width = wrapContent
                            height= wrapContent
                        }

                    }.lparams {
                        topMargin = autoDim(R.dimen.dp3, R.dimen.dp13)
                        width = matchParent
                        height = wrapContent
                        bottomMargin = autoDim(R.dimen.dp5, R.dimen.dp7)
                    }
                }.lparams {
                    width = matchParent
                    // The height is fixed here, so lunarLayout does not take part in the weight
                    // split that renderDate applies to the other builder.
                    height = autoDim(R.dimen.dp164, R.dimen.dp255)
                }

                view{
                    backgroundColor = color(R.color.white_10)
                }.lparams {
                    width = matchParent
                    height = dimen(R.dimen.dp1)
                    leftMargin = autoDim(R.dimen.dp0, R.dimen.dp15)
                    rightMargin = leftMargin
                }

                onClick { CreatePortViewDetail(this@LunarCardUIComponent, ui).invoke(this, it) }

                // Not stored in a field. With zero height and weight 1 it fills whatever height
                // the fixed-size lunarLayout and the two dividers leave.
                linearLayout {
                    verticalLayout {
                        orientation= LinearLayout.HORIZONTAL
                        imageView(R.drawable.yi_icon) {

                        }.lparams {
                            width=dimen(R.dimen.dp25)
                            height=dimen(R.dimen.dp20)
                        }.lparams{
                            leftMargin=dimen(R.dimen.dp10)
                            gravity=Gravity.CENTER_VERTICAL
                        }

                        yiText = textView{
                            textColor=color(R.color.white)
                            textSizeDimen=R.dimen.sp15
                            setLineSpacing(dimen(R.dimen.dp3).toFloat(),1f)
                            includeFontPadding=false
                        }.lparams{
                            width=matchParent
                            leftMargin=dimen(R.dimen.dp10)
                            rightMargin=dimen(R.dimen.dp10)
                        }
                    }.lparams{
                        width = 0
                        height = wrapContent
                        weight=1f
                        gravity=Gravity.CENTER_VERTICAL
                    }

                    verticalLayout {
                        orientation= LinearLayout.HORIZONTAL
                        imageView(R.drawable.ji_icon){

                        }.lparams {
                            width=dimen(R.dimen.dp25)
                            height=dimen(R.dimen.dp20)
                        }.lparams{
                            leftMargin=dimen(R.dimen.dp10)
                            gravity=Gravity.CENTER_VERTICAL
                        }

                        jiText = textView{
                            setLineSpacing(dimen(R.dimen.dp3).toFloat(),1f)
                            textColor=color(R.color.white)
                            textSizeDimen=R.dimen.sp15
                            includeFontPadding=false
                        }.lparams{
                            width=matchParent
                            leftMargin=dimen(R.dimen.dp10)
                            rightMargin=dimen(R.dimen.dp10)
                        }
                    }.lparams{
                        width = 0
                        height = wrapContent
                        weight=1f
                        gravity=Gravity.CENTER_VERTICAL
                    }
                }.lparams {
                    width = matchParent
                    height = 0
                    weight = 1f
                }

                view {
                    backgroundColor = color(R.color.white_10)
                }.lparams {
                    width = matchParent
                    height = dimen(R.dimen.dp1)
                    leftMargin = autoDim(R.dimen.dp0, R.dimen.dp10)
                    rightMargin = leftMargin
                }

                // Makes the outer column fill its parent in both directions.
                lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }.view
    }


    /**
     * Number of characters that fit on one line of yiText, minus one. Zero means it has not been
     * measured yet; after the first measurement every later render reuses the value.
     */
    var mostYJLen = 0
    /**
     * The component's own copy of the displayed date. The minute runnable reads it each time it
     * fires, so it always reflects the latest renderDate call.
     */
    val _date: Calendar = Calendar.getInstance()
    /**
     * Kept so the next renderDate can cancel the previous runnable before it posts a new one.
     * Without this, each render would add another minute loop.
     */
    private var clockTicker: Runnable? = null

    /**
     * The today button reaches clickHandle through CreatePortViewToday / CrateLandViewToday.
     */
    internal fun returnToday(){
        clickHandle()
    }

    /**
     * With no arguments it shows the current date, and hasLimit is true. hasLimit selects 2 or 5
     * lines for the yi and ji texts and, outside isScreenPortal(), the weight set applied at the
     * end.
     */
    fun renderDate(date: Calendar = Calendar.getInstance(),hasLimit:Boolean = true) {

        // The argument is copied into _date, so callers can keep modifying their
        // Calendar and the minute timer still reads this component's own copy.
        _date.withDate(date)

        // The back-to-today button shows only when isScreenPortal() is true and the date is not
        // today. In the other case it is always hidden.
        if (!_date.isToday() && todayView.context.isScreenPortal()) {
            todayView.show()
        } else {
            todayView.hide()
        }

        // refreshes itself at the start of every minute; the timer of an earlier render is dropped
        dateText.removeCallbacks(clockTicker)
        // Each run writes dateText and then reschedules itself, so a single posted instance keeps
        // the clock ticking for as long as it is not removed.
        clockTicker = object : Runnable {
            override fun run() {
                try {
                    // For today the text also carries hours and minutes, after updateTime(_date)
                    // is applied; for any other date only month and day are shown.
                    if (_date.isToday()) {
                        updateTime(_date)
                        dateText.text = _date.toDateString("MM月dd日 HH:mm")
                    } else {
                        dateText.text = _date.toDateString("MM月dd日")
                    }
                } catch (e: Throwable) {
                }
                // Drops any pending copy of this same runnable first.
                dateText.removeCallbacks(this)
                // Waits until the next minute boundary: if second(toDay()) yields 45, the next run
                // is posted (60 - 45) * 1000 = 15000 ms later.
                dateText.postDelayed(this, (60 - second(toDay())) * 1000L)
            }
        }
        // post rather than a direct run, so the first update happens on dateText's message queue,
        // with no wait for the minute boundary.
        dateText.post(clockTicker)


        // If toLunar() returns null, nothing below runs. In that case the festival, lunar, term
        // and yi/ji views keep the text of the previous date.
        _date.toLunar()?.let { lunar ->
            val festList = _date.festival(limit = 6)
            // Only the first festival is shown; an empty list gives an empty suffix.
            val festStr = if (festList.isNotEmpty()) {
                festList[0].getString("V")
            } else {
                ""
            }
            // The weekday index is shifted down by one, so a dayOfWeek() of 1 reads
            // CHINESE_WEEK[0].
            festText.text = lunar.lunarMonth.cnMonth() + lunar.lunarDate.cnDate() + "  星期${CHINESE_WEEK[(_date.dayOfWeek() - 1)]}" +  "  $festStr"
            // Each cycle number indexes both tables by remainder. For example, 40 picks STEMS[40 %
            // 10] = STEMS[0] and BRANCH[40 % 12] = BRANCH[4]. An animYear() of -1 leaves the
            // bracket empty.
            lunarText.text = "${STEMS[_date.stemBranchYear() % 10] + BRANCH[_date.stemBranchYear() % 12]}年  " +
                    "${STEMS[_date.stemBranchMonth() % 10] + BRANCH[_date.stemBranchMonth() % 12]}月  " +
                    "${STEMS[_date.stemBranchDay() % 10] + BRANCH[_date.stemBranchDay() % 12]}日  [属${if (lunar.animYear() == -1) "" else ANIMAL[lunar.animYear() % ANIMAL.size]}]"
            // Hidden first, so a term from a previously rendered date does not stay visible when
            // the new date has none.
            termLayout.visibility = View.INVISIBLE
            // Only a non-null, non-negative term shows the banner. The modulo keeps any larger
            // value inside TERMS_NAME.
            if(lunar.term!=null&&lunar.term>=0){
                termText.text = TERMS_NAME[lunar.term % TERMS_NAME.size]
                termLayout.visibility = View.VISIBLE
            }

            // Index 0 feeds yiText and index 1 feeds jiText, both here and in the pre-draw branch
            // below.
            val yjValues = _date.yjValue(yiText.context)

            val lineLimit = if(hasLimit){2}else{5}
            // On the first render yiText has not been laid out, so its width is unknown. The texts
            // are filled from a pre-draw callback once the width can be read.
            if(mostYJLen==0){
                // measure how many characters fit in one line once the text view has been laid out
                yiText.viewTreeObserver.addOnPreDrawListener(object :ViewTreeObserver.OnPreDrawListener{
                    override fun onPreDraw(): Boolean {
                        jiText.viewTreeObserver.removeOnPreDrawListener(this)
                        // Divides the view width by the width of one reference glyph and subtracts
                        // one. For example, a width of 600 px and a glyph width of 40 px give 15 -
                        // 1 = 14 characters per line.
                        mostYJLen = (yiText.width/yiText.paint.measureText("\u9f49")).toInt()-1
                        yiText.text = yjValues[0].fixLunarDetail(lineLimit,mostYJLen,true)
                        jiText.text = yjValues[1].fixLunarDetail(lineLimit,mostYJLen,true)
                        // Returning false cancels the current drawing pass, so the frame is drawn
                        // again with the newly set texts.
                        return false
                    }
                })
            }else{
                yiText.text = yjValues[0].fixLunarDetail(lineLimit,mostYJLen,true)
                jiText.text = yjValues[1].fixLunarDetail(lineLimit,mostYJLen,true)
            }

            // Outside isScreenPortal(), the unlimited layout pushes the lunar block down by dp30,
            // while the limited one uses no top padding.
            lunarLayout.takeIf { !it.context.isScreenPortal() }?.let {
                it.topPadding = if(hasLimit){0}else{it.dimen(R.dimen.dp30)}
            }

            // yjLayout and termView are assigned only by crateLandView, and this block runs only
            // when isScreenPortal() is false, which is the case where that builder ran. With
            // hasLimit, the outer column splits 225 to 57 between lunarLayout and yjLayout, and
            // termView takes 9 of the 225 weightSum. Without it, the split becomes 285 to 129 and
            // termView takes 19 of 285, which gives the five-line yi/ji texts more room.
            lunarLayout.takeIf { !it.context.isScreenPortal() }?.let {
                if(hasLimit){
                    lunarLayout.weightSum= 225f
                    lunarLayout.lLp().weight= 225f
                    yjLayout.lLp().weight= 57f
                    termView.lLp().weight= 9f
                }else{
                    lunarLayout.weightSum= 285f
                    lunarLayout.lLp().weight= 285f
                    yjLayout.lLp().weight= 129f
                    termView.lLp().weight= 19f
                }
            }
        }
    }
}
