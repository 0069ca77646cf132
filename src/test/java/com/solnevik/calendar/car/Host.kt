/*
 * Test-side host helpers: the part Android runs in InternalDBExtractActivity's own process (its
 * unpacking, without System.exit), and running the main looper's due work.
 */
package com.solnevik.calendar.car

import android.content.Context
import android.os.Looper
import com.solnevik.base.InternalDB
import org.robolectric.Shadows.shadowOf
import java.time.Duration

fun idleMain(millis: Long = 400) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

fun unpackDatabases(context: Context) {
    var done = false
    InternalDB.instance.unzipDb(context) { done = true }
    while (!done) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
