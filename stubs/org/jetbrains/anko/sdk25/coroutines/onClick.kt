/*
 * Stand-in for the Anko library's coroutine listeners (org.jetbrains.anko.sdk25.coroutines),
 * written from this project's callers only.
 */
package org.jetbrains.anko.sdk25.coroutines

import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/**
 * The scope a click handler runs in; the handler runs at once on the clicking (main) thread.
 */
private object ClickScope : CoroutineScope {
    override val isActive: Boolean get() = true
    @Suppress("OverridingDeprecatedMember", "OVERRIDE_DEPRECATION")
    override val context: kotlin.coroutines.experimental.CoroutineContext
        get() = kotlin.coroutines.experimental.EmptyCoroutineContext
    override val coroutineContext: kotlin.coroutines.experimental.CoroutineContext
        get() = kotlin.coroutines.experimental.EmptyCoroutineContext
}

/**
 * Sets the view's click listener to run handler; a failure in the handler is thrown from the click.
 */
fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v ->
        suspend { handler(ClickScope, v) }.startCoroutine(Continuation(EmptyCoroutineContext) { it.getOrThrow() })
    }
}
