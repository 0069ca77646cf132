/*
 * Stand-in for the Anko library (org.jetbrains.anko), written from this project's callers only:
 * sizes, view and text properties, and small Context and View helpers.
 */
package org.jetbrains.anko

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

/** dip to pixels */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun View.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

/** A dimension resource in pixels. */
fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)
fun View.dimen(resource: Int): Int = context.dimen(resource)

// These properties can only be set: a resource id or a colour cannot be read back from the view.
private fun noGetter(): Nothing = throw UnsupportedOperationException("Property does not have a getter")

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

var TextView.textSizeDimen: Int
    get() = noGetter()
    set(v) = setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(v))

var TextView.lines: Int
    get() = noGetter()
    set(v) = setLines(v)

var View.backgroundColor: Int
    get() = noGetter()
    set(v) = setBackgroundColor(v)

var View.backgroundResource: Int
    get() = noGetter()
    set(v) = setBackgroundResource(v)

var ImageView.imageResource: Int
    get() = noGetter()
    set(v) = setImageResource(v)

var View.padding: Int
    get() = noGetter()
    set(v) = setPadding(v, v, v, v)

var View.leftPadding: Int
    get() = paddingLeft
    set(v) = setPadding(v, paddingTop, paddingRight, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(v) = setPadding(paddingLeft, v, paddingRight, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(v) = setPadding(paddingLeft, paddingTop, paddingRight, v)

/**
 * Runs f on this view, then on every view below it.
 */
fun <T : View> T.applyRecursively(f: (View) -> Unit): T {
    f(this)
    if (this is ViewGroup) {
        for (i in 0 until childCount) getChildAt(i).applyRecursively(f)
    }
    return this
}

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
