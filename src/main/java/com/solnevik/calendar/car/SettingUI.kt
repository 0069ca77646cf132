/*
 * Settings dialog whose content comes from SettingUIComponent; once the component reports a save,
 * it runs the stored callback and closes.
 */
package com.solnevik.calendar.car

import android.app.Dialog
import android.content.Context
import android.os.Bundle

class SettingUI(ctx: Context) : Dialog(ctx, R.style.AppDialog) {

    lateinit var cmp: SettingUIComponent
    var cB: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cmp = SettingUIComponent()
        cmp.setContentView(this)
        cmp.initState()
        cmp.saveSetting {
            handleSaveSetting()
        }
    }

    private fun handleSaveSetting() {
        cB()
        dismiss()
    }

    /**
     * Returns this so that it can be chained with show(); if it is never called, the empty default
     * runs.
     */
    fun saveHandle(block: () -> Unit): SettingUI {
        cB = block
        return this
    }
}
