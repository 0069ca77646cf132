/*
 * Builds the main screen from an inflated constraint layout and fills it with a month panel and a
 * column holding a lunar card and a weather card. In landscape it re-anchors the panels side by
 * side and shows a divider. createView must run before any render call, since it assigns the
 * lateinit fields those calls use. Rendering updates the weather card first, then passes its limit
 * flag to the lunar card, toggles the weather container and sets the month title.
 */
package com.solnevik.calendar.car

import android.app.Activity
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import com.solnevik.base.cLP
import com.solnevik.base.isScreenPortal
import com.solnevik.base.show
import com.solnevik.base.toDateString
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import java.util.Calendar

class MainUIComponent : AnkoComponent<Activity> {

    /**
     * Assigned in createView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var settingBtn: ImageButton

    lateinit var monthComponent: MonthUIComponent

    lateinit var lunarComponent: LunarCardUIComponent

    lateinit var weatherComponent: WeatherCardUIComponent

    /**
     * The weather card's frame, which renderWeatherAndLimit shows or hides.
     */
    var limitContainer: View? = null

    override fun createView(ui: AnkoContext<Activity>): View {
        // Inflated without a parent, then attached to ui only at the end of createView.
        val root = (ui.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.layout, null) as ConstraintLayout

        //日历
        val monthParent: FrameLayout = root.findViewById(R.id.month)!!
        //卡片
        val cardParent: FrameLayout = root.findViewById(R.id.card)!!
        //设置
        settingBtn = root.findViewById(R.id.set)!!

        //分隔线
        val splineView: View = root.findViewById(R.id.spline)!!

        // Landscape: month panel on the left, cards to its right
        if (!ui.ctx.isScreenPortal()) {
            // Anchored to the left, top and bottom with its right link cleared; the 1:1 ratio
            // makes it a square as tall as the parent.
            monthParent.cLP().apply {
                this.leftToLeft = ConstraintSet.PARENT_ID
                this.topToTop = ConstraintSet.PARENT_ID
                this.bottomToBottom = ConstraintSet.PARENT_ID
                this.rightToRight = ConstraintSet.UNSET
                this.dimensionRatio = "1:1"
            }

            // Fills the space right of the month panel; the vertical links to other views are
            // cleared so it spans the full height.
            cardParent.cLP().apply {
                this.rightToRight = ConstraintSet.PARENT_ID
                this.topToTop = ConstraintSet.PARENT_ID
                this.bottomToBottom = ConstraintSet.PARENT_ID
                this.bottomToTop = ConstraintSet.UNSET
                this.topToBottom = ConstraintSet.UNSET
                this.leftToLeft = ConstraintSet.UNSET
                this.leftToRight = monthParent.id
            }

            settingBtn.cLP().apply {
                this.topMargin = 0
            }

            splineView.show()
        }

        monthComponent = MonthUIComponent()
        monthComponent.createView(AnkoContext.createDelegate(monthParent))

        // The weights split the column 283:132, about 68% and 32% of its height; when the weather
        // frame is GONE it is left out of the split, so the lunar frame fills the column.
        AnkoContext.createDelegate(cardParent).verticalLayout {
            frameLayout {
                lunarComponent = LunarCardUIComponent()
                lunarComponent.createView(AnkoContext.createDelegate(this))
            }.lparams {
                width = matchParent
                height = 0
                weight = 283f
            }
            frameLayout {
                weatherComponent = WeatherCardUIComponent()
                weatherComponent.createView(AnkoContext.createDelegate(this))
            }.lparams {
                width = matchParent
                height = 0
                weight = 132f
            }.also { limitContainer = it }
            // These params size the vertical layout itself to fill cardParent.
            lparams {
                width = matchParent
                height = matchParent
            }
        }

        AnkoInternals.addView(ui, root)
        return ui.view
    }

    fun renderWeatherAndLimit(weatherData: WeatherAccessor?, calendar: Calendar) {
        weatherComponent.renderWeatherAndCarLimit(weatherData, calendar)

        // The weather card is rendered before hasLimit is read here and below.
        lunarComponent.renderDate(calendar, weatherComponent.hasLimit())

        if (weatherComponent.hasLimit()) {
            limitContainer?.visibility = View.VISIBLE
        } else {
            limitContainer?.visibility = View.GONE
        }
        monthComponent.dateTitle.text = calendar.toDateString("yyyy年MM月")
    }

    /**
     * Forwards to renderWeatherAndLimit with the arguments reordered.
     */
    fun renderDate(mainActivity: MainActivity, calendar: Calendar, weatherData: WeatherAccessor?) {
        renderWeatherAndLimit(weatherData, calendar)
    }

}
