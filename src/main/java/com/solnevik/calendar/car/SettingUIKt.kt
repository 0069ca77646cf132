/*
 * Entry points that open the settings dialog and the limit dialog, plus a helper that lets a
 * Dialog host an Anko component's view.
 */
@file:JvmName("SettingUIKt")

package com.solnevik.calendar.car

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.solnevik.base.toDateString
import org.jetbrains.anko.AnkoComponent
import java.util.Calendar

fun showSettingView(context: Context, block: () -> Unit) {
    SettingUI(context).saveHandle(block).show()
}

/**
 * Top-level flag that is only ever set to true here, so the limit dialog opens at most once per
 * process.
 */
var isShown = false
/**
 * 限行的弹框
 */
fun showLimitDur(context: Context, block: () -> Unit) {
    if (!isShown) {
        val cal = Calendar.getInstance()
        val todayDateStr = cal.toDateString("yyyy-MM-dd")
        // The stored date blocks a second dialog on the same day, even after a restart.
        if (todayDateStr != context.appSet().limitAlertDate) {
            context.appSet().limitAlertDate = todayDateStr
            LimitDialog(context).handleBlock(block).show()
            isShown = true
        }
    }
}


/**
 * Builds the component's view with an AnkoContextImpl2 for the dialog's context and the dialog
 * itself.
 */
fun <T : Dialog> AnkoComponent<T>.setContentView(dialog: T): View {
    val ctx = dialog.context
    return createView(AnkoContextImpl2(ctx, dialog, true))
}

/**
 * 天气区域点击：打开设置/关于
 */
fun ViewGroup.carSettingHome(context: Context) {
    showSettingView(context) { (context as MainActivity).render() }
}

/**
 * 限行区域点击：打开限行弹框，关闭限行后重新渲染
 */
fun ViewGroup.carNewTodyLimit(context: Context) {
    LimitDialog(context).handleBlock {
        context.appSet().showLimit = false
        (context as MainActivity).render()
    }.show()
}
