package com.solnevik.base.ui

import android.view.ViewManager

import org.jetbrains.anko.custom.ankoView

/**
 * Anko DSL entry points. They build a SwitchButton with theme 0 and apply init.
 */
internal fun ViewManager.switchBtn() = switchBtn {}
internal inline fun ViewManager.switchBtn(init: SwitchButton.() -> Unit) = ankoView({ SwitchButton(it) }, 0, init)
