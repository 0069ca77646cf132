/*
 * Builds a dialog's content with Anko: a rounded card, centred in a frame, holding a title, a
 * divider, a two-line message, a second divider and a row of two equal buttons split by a vertical
 * rule. The left button runs clickBlock and then dismisses the owning dialog, while the right
 * button only dismisses it. clickBlock is read when the tap happens, so it can be assigned after
 * createView as long as that is before the user taps.
 */
package com.solnevik.calendar.car

import android.app.Dialog
import android.view.Gravity
import com.solnevik.base.color
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.dimen
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class LimitUIComponent : AnkoComponent<Dialog> {
    // Runs when the left button is pressed, before the dialog is dismissed
    var clickBlock: () -> Unit = {}

    /**
     * The DSL is applied inside ui so every view attaches to that context, and ui.view, the root
     * frameLayout, is returned.
     */
    override fun createView(ui: AnkoContext<Dialog>) = ui.apply {
        frameLayout {
            verticalLayout {
                textView {
                    gravity = Gravity.CENTER
                    textColor = color(R.color.black)
                    textSizeDimen = R.dimen.sp15
                    text = "更新提示"
                }.lparams(width = matchParent, height = dimen(R.dimen.dp43))
                view {
                    backgroundColor = color(R.color.gray)
                }.lparams(width = matchParent, height = dimen(R.dimen.dp1)) {
                    leftMargin = dimen(R.dimen.dp20)
                    rightMargin = dimen(R.dimen.dp20)
                }

                textView {
                    gravity = Gravity.CENTER
                    textColor = color(R.color.black)
                    textSizeDimen = R.dimen.dp20
                    // Adds the sp5 dimension in pixels as extra space between lines and keeps the
                    // multiplier at 1, so the lines are spaced without scaling.
                    setLineSpacing(dimen(R.dimen.sp5).toFloat(), 1f)
                    // The newline splits the message into two lines, which are centred inside the
                    // fixed dp96 height.
                    text = "\u9650\u884c\u4fe1\u606f\u5df1\u8fc7\u671f\n\u8bf7\u8fde\u63a5\u7f51\u7edc\u83b7\u53d6\u6700\u65b0\u6570\u636e"
                }.lparams(width = matchParent, height = dimen(R.dimen.dp96))

                view {
                    backgroundColor = color(R.color.gray)
                }.lparams(width = matchParent, height = dimen(R.dimen.dp1)) {

                    leftMargin = dimen(R.dimen.dp20)
                    rightMargin = dimen(R.dimen.dp20)
                }
                linearLayout {
                    button {
                        gravity = Gravity.CENTER
                        textColor = color(R.color.black)
                        textSizeDimen = R.dimen.sp15
                        // Removing the default button background leaves both buttons as flat text
                        // on the card.
                        background = null
                        onClick {
                            clickBlock()
                            // Dismissing after clickBlock means the callback runs before the
                            // dialog closes.
                            owner.dismiss()
                        }
                        text = "关闭限行"
                    }.lparams(width = 0
                            , height = matchParent
                    ) {
                        // Width 0 with weight 1 on both buttons splits the width left after the
                        // dp1 rule equally between them.
                        weight = 1f
                    }
                    view {
                        backgroundColor = color(R.color.gray)
                    }.lparams(width = dimen(R.dimen.dp1), height = matchParent)
                    button {
                        gravity = Gravity.CENTER
                        textColor = color(R.color.black)
                        textSizeDimen = R.dimen.sp15
                        background = null
                        onClick {
                            owner.dismiss()
                        }
                        text = "我知道了"
                    }.lparams(width = 0
                            , height = matchParent
                    ) { weight = 1f }
                }.lparams(width = matchParent, height = dimen(R.dimen.dp50)) {
                }
                // The background is set on the card, not on the frame, so only the card gets the
                // rounded shape.
                backgroundResource = R.drawable.round_bg
            }.lparams {
                // Centres the card in the frame at a fixed width; height wraps to the sum of its
                // children's heights.
                gravity = Gravity.CENTER
                width = dimen(R.dimen.dp320)
                height = wrapContent
            }

        }
    }.view
}
