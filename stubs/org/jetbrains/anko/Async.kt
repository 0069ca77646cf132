/*
 * Stand-in for the Anko library (org.jetbrains.anko), written from this project's callers only:
 * background work and the main thread.
 */
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
private val backgroundExecutor by lazy { Executors.newCachedThreadPool() }

/**
 * The receiver of a doAsync block.
 */
class AnkoAsyncContext<T>(val receiver: T)

/**
 * Runs task on a background thread.
 */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit) {
    val context = AnkoAsyncContext(this)
    backgroundExecutor.execute { context.task() }
}

/**
 * Posts f to the main thread.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    mainHandler.post { f(receiver) }
}

/**
 * Runs f now when on the main thread, otherwise posts it there.
 */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else mainHandler.post { f() }
}
