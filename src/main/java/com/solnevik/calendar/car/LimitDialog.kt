/*
 * Dialog that shows a LimitUIComponent; when its click fires, the callback from handleBlock runs
 * and the dialog dismisses.
 */
package com.solnevik.calendar.car

import android.app.Dialog
import android.content.Context
import android.os.Bundle

class LimitDialog(ctx: Context) : Dialog(ctx, R.style.AppDialog) {
    lateinit var cmp:LimitUIComponent
    var cB: () -> Unit = {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        cmp = LimitUIComponent()
        cmp.setContentView(this)
        cmp.clickBlock = {
            handleSaveSetting()
        }

    }

    private fun handleSaveSetting() {
        cB()
        dismiss()
    }

    /**
     * Returns this for chaining; if never called, the click runs an empty callback.
     */
    fun handleBlock(block: () -> Unit): LimitDialog {
        this.cB = block
        return this
    }
}
