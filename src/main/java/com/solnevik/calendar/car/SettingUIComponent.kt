/*
 * Builds the content view of a settings dialog with the Anko layout DSL and connects two switches
 * to stored app settings. createView draws a full-screen frame around a fixed-width card. Only the
 * title and the row of two images are visible, and the close button, save button, dividers and
 * both switch rows start as GONE. initState copies the stored values into the switches, and
 * saveSetting writes them back when the save button is clicked. createView must run before either
 * of them, because they use the lateinit views that only createView assigns.
 */
package com.solnevik.calendar.car

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.solnevik.base.color
import com.solnevik.base.drawable
import com.solnevik.base.ui.SwitchButton
import com.solnevik.base.ui.switchBtn

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.dimen
import org.jetbrains.anko.padding
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.button
import org.jetbrains.anko.textView
import org.jetbrains.anko.imageView
import org.jetbrains.anko.view
import org.jetbrains.anko.sdk25.coroutines.onClick

class SettingUIComponent : AnkoComponent<Dialog> {
    /**
     * Assigned inside createView. Reading any of these three before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var werSwitch: SwitchButton
    lateinit var limitSwitch: SwitchButton
    lateinit var okBtn: Button

    /**
     * Returns the outer frameLayout. Taps on the empty area around the card reach that frame's
     * onClick and dismiss the owning Dialog.
     */
    override fun createView(ui: AnkoContext<Dialog>): View {
        with(ui) {
            frameLayout {
                // tapping outside the card closes the dialog
                onClick {
                    ui.owner.dismiss()
                }
                verticalLayout {
                    // The card consumes its own clicks, so taps inside it do not fall through to
                    // the outer frame's dismiss handler.
                    isClickable = true
                    background = drawable(R.drawable.round_bg)
                    frameLayout {
                        button {
                            // Clearing the background drops the default button styling, so the
                            // button reads as plain text like the title beside it.
                            background = null
                            textSizeDimen = R.dimen.sp15
                            textColor = color(R.color.warm_grey)
                            padding = dimen(R.dimen.dp10)
                            onClick {
                                ui.owner.dismiss()
                            }
                            // Hidden, so this second dismiss path cannot be reached until
                            // visibility changes.
                            visibility = View.GONE
                            text = "关闭"
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                            leftMargin = dimen(R.dimen.dp10)
                        }
                        textView {
                            textSizeDimen = R.dimen.sp15
                            textColor = color(R.color.black)
                            padding = dimen(R.dimen.dp10)
                            text = "关于"
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER
                        }
                        // The save button is kept in okBtn so saveSetting can attach its listener
                        // later. While it stays GONE, that listener can never fire.
                        okBtn = button {
                            textSizeDimen = R.dimen.sp15
                            textColor = color(R.color.wedred)
                            padding = dimen(R.dimen.dp10)
                            background = null
                            visibility = View.GONE
                            text = "保存"
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                            rightMargin = dimen(R.dimen.dp10)
                        }
                    }.lparams(wrapContent, wrapContent) {
                        // The width and height set inside the block replace the wrapContent values
                        // passed to lparams, so this header row spans the card.
                        width = matchParent
                        height = wrapContent
                    }
                    view {
                        visibility = View.GONE
                        backgroundColor = color(R.color.gray)
                    }.lparams(wrapContent, wrapContent) {
                        leftMargin = dimen(R.dimen.dp20)
                        // Reads the leftMargin assigned just above, so both side margins are the
                        // same dp20 size.
                        rightMargin = leftMargin
                        width = matchParent
                        height = dimen(R.dimen.dp1)
                    }
                    frameLayout {
                        visibility = View.GONE
                        textView {
                            textColor = color(R.color.black)
                            text = "显示天气"
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                        }
                        // lparams returns the view it is called on, so werSwitch receives the
                        // SwitchButton itself and not its layout params.
                        werSwitch = switchBtn {}.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                        }
                        // Forwards a click anywhere on the row to the switch, so tapping the label
                        // toggles it as well.
                        onClick {
                            werSwitch.performClick()
                        }
                    }.lparams(wrapContent, wrapContent) {
                        height = dimen(R.dimen.dp50)
                        leftMargin = dimen(R.dimen.dp20)
                        rightMargin = leftMargin
                        width = matchParent
                    }
                    view {
                        visibility = View.GONE
                        backgroundColor = color(R.color.gray)
                    }.lparams(wrapContent, wrapContent) {
                        leftMargin = dimen(R.dimen.dp20)
                        rightMargin = leftMargin
                        width = matchParent
                        height = dimen(R.dimen.dp1)
                    }
                    frameLayout {
                        visibility = View.GONE
                        textView {
                            textColor = color(R.color.black)
                            text = "显示汽车限号"
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                        }
                        // Assigned the same way as werSwitch, and also read and written only by
                        // initState and saveSetting.
                        limitSwitch = switchBtn {}.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                        }
                        onClick {
                            limitSwitch.performClick()
                        }
                    }.lparams(wrapContent, wrapContent) {
                        height = dimen(R.dimen.dp50)
                        leftMargin = dimen(R.dimen.dp20)
                        rightMargin = leftMargin
                        width = matchParent
                    }
                    // Unlike the dividers above it, this one has no side margins, so it spans the
                    // full card width.
                    view {
                        visibility = View.GONE
                        backgroundColor = color(R.color.gray)
                    }.lparams {
                        height = dimen(R.dimen.dp1)
                        width = matchParent
                    }
                    // Centres the two fixed-size images side by side. This row and the title are
                    // the only parts drawn while everything else stays GONE.
                    linearLayout {
                        gravity = Gravity.CENTER_HORIZONTAL
                        verticalLayout {
                            imageView {
                                backgroundResource = R.drawable.wechat_attention
                                scaleType = ImageView.ScaleType.FIT_CENTER
                            }.lparams {
                                width = dimen(R.dimen.dp121)
                                height = dimen(R.dimen.dp174)
                            }
                        }
                        verticalLayout {
                            imageView {
                                backgroundResource = R.drawable.download
                                scaleType = ImageView.ScaleType.FIT_CENTER
                            }.lparams {
                                // The left margin on the second image sets the gap between the two
                                // pictures.
                                leftMargin = dimen(R.dimen.dp38)
                                width = dimen(R.dimen.dp121)
                                height = dimen(R.dimen.dp174)
                            }
                        }
                        bottomPadding = dimen(R.dimen.dp20)
                        topPadding = dimen(R.dimen.dp20)
                    }.lparams(wrapContent, wrapContent) {
                        leftMargin = dimen(R.dimen.dp20)
                        rightMargin = leftMargin
                        width = matchParent
                        height = wrapContent
                    }
                }.lparams(wrapContent, wrapContent) {
                    // The card has a fixed dp320 width and is centred inside the full-screen
                    // frame, which leaves the outside area that dismisses the dialog on tap.
                    width = dimen(R.dimen.dp320)
                    height = wrapContent
                    gravity = Gravity.CENTER
                }
            }
        }
        // ui.view is the root that the DSL built above.
        return ui.view
    }

    /**
     * Call after createView. Both lookups go through werSwitch's context, which is the same
     * context okBtn uses in saveSetting.
     */
    fun initState() {
        werSwitch.isChecked = werSwitch.context.appSet().showWeather
        limitSwitch.isChecked = werSwitch.context.appSet().showLimit
    }

    /**
     * Returns this so the call can be chained after construction. Anko's onClick installs a new
     * click listener, so a second call replaces the block from the first.
     */
    fun saveSetting(block: () -> Unit): SettingUIComponent {
        okBtn.onClick {
            okBtn.context.appSet().showWeather = werSwitch.isChecked
            okBtn.context.appSet().showLimit = limitSwitch.isChecked
            // The callback runs only after both values have been written, so it can rely on the
            // stored settings already matching the switches.
            block()
        }
        return this
    }
}
