/*
 * Builds a month calendar screen: a header row with previous and next month buttons, a title
 * showing the current year and month, and a back-to-today icon, followed by a week header and a
 * month grid. The month grid and week header are handed to a CarMonthController whose DateListener
 * keeps the title and the today icon in step with the shown page. The listener also forwards page
 * and date events to the optional outer dateListener. Header clicks call the controller with
 * appDate and report an event through TCAgent.
 */
package com.solnevik.calendar.car

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tendcloud.tenddata.TCAgent
import com.solnevik.base.ui.DateListener
import com.solnevik.base.ui.MonthFlowView
import com.solnevik.base.ui.MonthViewController
import com.solnevik.base.ui.WeekHeadView
import com.solnevik.base.isScreenPortal
import com.solnevik.base.isToday
import com.solnevik.base.leftDrawable
import com.solnevik.base.lLp
import com.solnevik.base.rightDrawable
import com.solnevik.base.color
import com.solnevik.base.toDateString
import com.solnevik.base.withDate
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.button
import org.jetbrains.anko.dimen
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.sdk25.coroutines.onClick
import java.util.Calendar

/**
 * The controller and both views are lateinit and are set only inside createView, so they must not
 * be read before the view has been created.
 */
class MonthUIComponent : AnkoUIComponent<ViewGroup>(null) {
    lateinit var controller: MonthViewController
    lateinit var dateTitle: TextView;
    lateinit var todayView: View;

    /**
     * Outer listener that receives forwarded events; it stays null unless a caller sets it, and
     * the safe calls then skip forwarding.
     */
    var dateListener: DateListener? = null;

    override fun createView(ui: AnkoContext<ViewGroup>): View {
        val weekHead = WeekHeadView(ui.ctx, null);
        val monthView = MonthFlowView(ui.ctx, null);
        // The controller is built before the layout because the header click handlers below call
        // it, while the listener's callbacks rely on dateTitle and todayView being assigned by the
        // layout code.
        controller = CarMonthController(monthView, weekHead, object : DateListener {
            override fun onPageChangeEnd(calendar: Calendar) {
                dateTitle.text = calendar.toDateString("yyyy年MM月");
                dateListener?.onPageChangeEnd(calendar);
                updateTodayState(calendar);
            }

            override fun onPageChangeBegin() {
                dateListener?.onPageChangeBegin();
            }

            // Month changes inside the month are not forwarded to dateListener, unlike the other
            // callbacks.
            override fun onMonthChangeInMonth(isPre: Boolean) {
            }

            // The date arrives as a Long and is turned into a Calendar so the today-icon check can
            // use the same helper as page changes.
            override fun onDateChanaged(calendar: Long) {
                dateListener?.onDateChanaged(calendar);
                updateTodayState(Calendar.getInstance().withDate(calendar));
            }
        }).init();

        ui.apply {
            frameLayout {
                verticalLayout {
                    frameLayout {

                        button {
                            text = "上个月"
                            leftDrawable(R.drawable.month_last_icon)

                            background = null;
                            textColor = color(R.color.white);
                            textSizeDimen = R.dimen.sp20
                            compoundDrawablePadding = dimen(R.dimen.dp8);
                            onClick {
                                // Moves one month back from appDate; the next-month button uses
                                // the same call with +1.
                                controller.goMonth(appDate, -1);
                                TCAgent.onEvent(ui.ctx,"month.left");
                            }
                        }.lparams(wrapContent, matchParent) {
                            gravity = Gravity.LEFT or Gravity.TOP
                            leftMargin = dimen(R.dimen.dp10)
                        }

                        dateTitle = button {
                            background = null;
                            textColor = color(R.color.white);
                            textSizeDimen = R.dimen.sp20
                        }.lparams(wrapContent, matchParent) {
                            gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                        }


                        // Starts INVISIBLE rather than GONE, so it keeps its 22dp slot in the
                        // header, and only updateTodayState shows it later.
                        todayView = imageButton {
                            setImageResource(R.drawable.back_today_icon);
                            background = null;
                            scaleType = ImageView.ScaleType.FIT_XY;
                            setPadding(0, 0, 0, 0)
                            visibility = View.INVISIBLE;
                            onClick {
                                // Moves appDate to the current time before asking the controller
                                // to select it.
                                appDate.withDate(Calendar.getInstance());
                                controller.selectDate(appDate);
                                TCAgent.onEvent(ui.ctx,"month.today");
                            }
                        }.lparams(dimen(R.dimen.dp22), dimen(R.dimen.dp22)) {
                            gravity = Gravity.CENTER
                            leftMargin = dimen(R.dimen.dp77)
                        }

                        button {
                            text = "下个月"
                            rightDrawable(R.drawable.month_next_icon)
                            background = null;
                            textColor = color(R.color.white);
                            textSizeDimen = R.dimen.sp20
                            compoundDrawablePadding = dimen(R.dimen.dp8);
                            onClick {
                                controller.goMonth(appDate, 1);
                                TCAgent.onEvent(ui.ctx,"month.right");
                            }
                        }.lparams(wrapContent, matchParent) {
                            gravity = Gravity.RIGHT or Gravity.TOP
                            rightMargin = dimen(R.dimen.dp10)
                        }

                    }.lparams(matchParent, dimen(R.dimen.dp45))

                    // The week header and grid are added without params, and their layout params
                    // are changed only after addView, when the parent has given them default ones
                    // to edit.
                    addView(weekHead);
                    weekHead.bottomPadding = dimen(R.dimen.dp5)
                    addView(monthView);
                    weekHead.lLp().apply {
                        width = matchParent
                        height = dimen(R.dimen.dp27)
                    }
                    monthView.layoutParams.apply {
                        width = matchParent
                        height = matchParent
                    }
                }
            }
        }
        // Returns the outer frameLayout that wraps the whole screen.
        return ui.view;
    }

    /**
     * The first matching branch wins. If cl is today, the icon is hidden; otherwise it is hidden
     * when isScreenPortal() holds, and shown only in the remaining case. For example, a shown date
     * from last month in a landscape context makes the icon visible.
     */
    private fun updateTodayState(cl: Calendar) {
        when {
            cl.isToday() -> todayView.visibility = View.INVISIBLE
            todayView.context.isScreenPortal() -> todayView.visibility = View.INVISIBLE
            else -> todayView.visibility = View.VISIBLE
        }
    }

}
