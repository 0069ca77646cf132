/*
 * Click handler that deliberately does nothing when invoked.
 */
package com.solnevik.calendar.car

object LunarCardClickHandle : () -> Unit {


    override fun invoke() {
        // 点击不做处理
    }
}
