/*
 * Stand-in for the Anko library (org.jetbrains.anko), written from this project's callers only:
 * the view builders. Each makes the real Android view, runs init, then adds it to the receiver.
 */
package org.jetbrains.anko

import android.app.Activity
import android.view.View
import android.view.ViewManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit): FrameLayout = ankoView({ _FrameLayout(it) }, 0, init)

/**
 * On an Activity the frame layout becomes the content view.
 */
inline fun Activity.frameLayout(init: _FrameLayout.() -> Unit): FrameLayout =
        AnkoContextImpl(this, this, true).ankoView({ _FrameLayout(it) }, 0, init)

inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit): LinearLayout = ankoView({ _LinearLayout(it) }, 0, init)

inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout =
        ankoView({ _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, 0, init)

inline fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit): RelativeLayout = ankoView({ _RelativeLayout(it) }, 0, init)

inline fun ViewManager.textView(init: TextView.() -> Unit = {}): TextView = ankoView({ TextView(it) }, 0, init)

/**
 * This stub sets the text before init runs, so text set inside init wins; button and imageView
 * with a resource do the same. Anko runs init first and then applies the argument, so there the
 * argument wins.
 */
inline fun ViewManager.textView(text: CharSequence?, init: TextView.() -> Unit = {}): TextView =
        ankoView({ TextView(it) }, 0) {
            this.text = text
            init()
        }

inline fun ViewManager.button(init: Button.() -> Unit): Button = ankoView({ Button(it) }, 0, init)

inline fun ViewManager.button(text: CharSequence?, init: Button.() -> Unit): Button =
        ankoView({ Button(it) }, 0) {
            this.text = text
            init()
        }

inline fun ViewManager.imageButton(init: ImageButton.() -> Unit): ImageButton = ankoView({ ImageButton(it) }, 0, init)

fun ViewManager.imageButton(imageResource: Int): ImageButton = ankoView({ ImageButton(it) }, 0) { setImageResource(imageResource) }

inline fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView = ankoView({ ImageView(it) }, 0, init)

inline fun ViewManager.imageView(imageResource: Int, init: ImageView.() -> Unit = {}): ImageView =
        ankoView({ ImageView(it) }, 0) {
            setImageResource(imageResource)
            init()
        }

inline fun ViewManager.view(init: View.() -> Unit): View = ankoView({ View(it) }, 0, init)

fun ViewManager.progressBar(): ProgressBar = ankoView({ ProgressBar(it) }, 0) {}
