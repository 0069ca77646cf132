/*
 * The README's start command, standing in for the Android host under Robolectric: it creates the
 * application and MainActivity as Android does, saves what the screen shows as a PNG under target/
 * and prints the texts on screen. -Dlandscape=true turns the screen; -Dweather=FILE stores a weather
 * record (the form WeatherAccessor.toJSONString writes) in the app's cache first, standing in for
 * the weather feed. Robolectric has one process, so the unpacking that Android runs in
 * InternalDBExtractActivity's own process runs here first, without ending the JVM.
 */
package com.solnevik.calendar.car

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solnevik.base.writeToCache
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
class StartApp {
    @Test
    fun start() {
        val land = System.getProperty("landscape") == "true"
        if (land) RuntimeEnvironment.setQualifiers("+land")
        val app = RuntimeEnvironment.getApplication()
        System.getProperty("weather")?.let { app.writeToCache(File(it).readText(), MainActivity.WEATHER_CACHE) }
        unpackDatabases(app)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleMain()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-${if (land) "landscape" else "portrait"}.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${png.absolutePath}")
        printTexts(root)
    }

    private fun printTexts(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) println(v.text.toString().replace("\n", " / "))
        if (v is ViewGroup) (0 until v.childCount).forEach { printTexts(v.getChildAt(it)) }
    }
}
