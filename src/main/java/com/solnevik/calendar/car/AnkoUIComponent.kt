/*
 * Builds the component's view straight into the given container while constructing; a null
 * container skips view creation.
 */
package com.solnevik.calendar.car

import android.view.ViewGroup

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext

abstract class AnkoUIComponent<T : ViewGroup>(container: T?) : AnkoComponent<T> {
    init {

        container?.let {
            createView(AnkoContext.createDelegate(it))
        }
    }
}
