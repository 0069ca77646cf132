/*
 * Extension helpers used across the app: text persistence in private app storage, logging,
 * resource and visibility shortcuts for views, compound drawable placement on text views, layout
 * params casts, screen metrics checks and a device identifier. The cache helpers work as a pair:
 * writeToCache and readCacheString both name their file by the md5 of the given name, so a value
 * must be read back with the same name it was written under. The read helpers return an empty
 * string rather than throwing when a file is missing or unreadable.
 */
package com.solnevik.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.wifi.WifiManager
import android.support.constraint.ConstraintLayout
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStreamWriter

import org.jetbrains.anko.windowManager

/**
 * Opens the file in MODE_PRIVATE, which replaces any earlier content. Returns true after the
 * write, and the finally block still flushes and closes the writer. If opening or writing throws,
 * it prints the stack trace and returns false.
 */
fun Context.writeStringToFile(content: String, path: String): Boolean {
    var writer: OutputStreamWriter? = null
    try {
        writer = OutputStreamWriter(this.openFileOutput(path, Context.MODE_PRIVATE), Charsets.UTF_8)
        writer.write(content)
        return true
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        writer?.let {w ->
            w.flush()
            w.close()
        }
    }
    return false
}
/**
 * Returns the whole file decoded as UTF-8, or an empty string on any Throwable, so callers cannot
 * tell a missing file from an empty one.
 */
fun Context.readFileString(path: String) : String {
    var reader: InputStreamReader? = null
    try {
        reader = InputStreamReader(this.openFileInput(path), Charsets.UTF_8)
        return reader.readText()
    } catch (e: Throwable) {
        println("err:${e.message}")
    } finally {
        reader?.close()
    }
    return ""
}

/**
 * Logs the receiver's toString at debug level, tagged with its class name.
 */
fun Any.logd() {
    Log.d(this.javaClass.name, this.toString())
}

fun Any.print() {
    System.out.print(this.toString())
}

fun Any.println() {
    System.out.println(this.toString())
}

fun Any.isDebug() = true

fun View.color(res:Int): Int {
    return this.resources.getColor(res)
}

fun View.drawable(res: Int): Drawable {
    return this.resources.getDrawable(res)
}

fun View.string(res: Int, vararg formatArs: Any): String {
    return this.resources.getString(res, *formatArs)
}

fun TextView.leftDrawable(res: Int, bounds: Rect? = null) {
    compondDrawableIndex(0, res, bounds)
}

fun TextView.rightDrawable(res: Int, bounds: Rect? = null) {
    compondDrawableIndex(2, res, bounds)
}

fun TextView.topDrawable(res: Int, bounds: Rect? = null) {
    compondDrawableIndex(1, res, bounds)
}

fun TextView.bottomDrawable(res: Int, bounds: Rect? = null) {
    compondDrawableIndex(3, res, bounds)
}

/**
 * Index follows the compound drawable order: left 0, top 1, right 2, bottom 3. The other three
 * sides keep their current drawables.
 */
private fun TextView.compondDrawableIndex(index: Int, res: Int, bounds: Rect?) {
    val temp = this.compoundDrawables
    temp[index] = drawable(res)
    // With explicit bounds, setCompoundDrawables keeps the bounds as set. Without them, each
    // drawable is applied at its intrinsic size.
    if (bounds != null && temp[index] != null) {
        temp[index].setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom)
        setCompoundDrawables(temp[0], temp[1], temp[2], temp[3])
    } else {
        setCompoundDrawablesWithIntrinsicBounds(temp[0], temp[1], temp[2], temp[3])
    }
}

fun View.hide() {
    this.visibility = View.INVISIBLE
}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.fLP(): FrameLayout.LayoutParams {
    return this.layoutParams as FrameLayout.LayoutParams
}

fun View.lLp(): LinearLayout.LayoutParams {
    return this.layoutParams as LinearLayout.LayoutParams
}

fun View.rLP(): RelativeLayout.LayoutParams {
    return this.layoutParams as RelativeLayout.LayoutParams
}

fun View.cLP(): ConstraintLayout.LayoutParams {
    return this.layoutParams as ConstraintLayout.LayoutParams
}

/**
 * Assigns a generated id only when the view has none, so an existing id is kept.
 */
fun View.id() {
    if (this.id == View.NO_ID)
    {
        this.id = View.generateViewId()
    }
}

fun TextView.font(font: String) {
    val typeface = Typeface.createFromAsset(this.context.assets,font)
    if (typeface != null) {
        this.typeface = typeface
    }
}

/**
 * Any orientation other than landscape, including undefined, counts as portrait.
 */
fun Context.isScreenPortal():Boolean{
    return this.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
}

/**
 * Writes to a file named by the md5 of name, overwriting earlier content. Any exception is
 * swallowed, so the caller gets no signal of failure.
 */
fun Context.writeToCache(str: String,name:String) {
    var writer:BufferedWriter? = null
    try {
        writer = OutputStreamWriter(this.openFileOutput(name.md5(), Context.MODE_PRIVATE), Charsets.UTF_8).buffered()
        writer.write(str)
    } catch (e: Exception) {
        // write failures are ignored
    } finally {
        writer?.let {
            it.flush()
            it.close()
        }
    }
}

fun Context.readCacheString(name: String): String {
    try {
        val reader = InputStreamReader(this.openFileInput(name.md5()), Charsets.UTF_8).buffered()
        val stringBuilder = StringBuilder()
        // forEachLine strips line breaks, so multi-line content comes back as its lines joined
        // with nothing between them.
        reader.forEachLine {
            stringBuilder.append(it)
        }
        return stringBuilder.toString()
    } catch (e: Exception) {
        return ""
    }

}

/**
 * 判断Android设备是否有虚拟菜单键
 */
fun  Context.hasSoftNavibar():Boolean{
    val wm = windowManager
    val d = wm.defaultDisplay

    // Real metrics cover the whole panel, while getMetrics excludes system decorations such as a
    // navigation bar. For example, a real height of 1920 against a usable 1794 leaves 126 pixels,
    // so this returns true.
    val realDisplayMetrics = DisplayMetrics()
    d.getRealMetrics(realDisplayMetrics)
    val realHeight = realDisplayMetrics.heightPixels
    val realWidth = realDisplayMetrics.widthPixels

    val displayMetrics = DisplayMetrics()
    d.getMetrics(displayMetrics)
    val displayHeight = displayMetrics.heightPixels
    val displayWidth = displayMetrics.widthPixels

     //hasNavigation
    return realWidth - displayWidth > 0 || realHeight - displayHeight > 0
}

/**
 * 获取屏幕相关属性
 */
fun Context.printAndroiodScreenProperty(){

    val wm = this
        .getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val dm = DisplayMetrics()
    wm.defaultDisplay.getMetrics(dm)
    val width = dm.widthPixels // 屏幕宽度（像素）
    val height = dm.heightPixels // 屏幕高度（像素）
    val density = dm.density // 屏幕密度（0.75 / 1.0 /
    // 1.5）
    val densityDpi = dm.densityDpi // 屏幕密度dpi（120 / 160 / 240）
    // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
    val screenWidth = (width / density).toInt() // 屏幕宽度(dp)
    // For example, 1920 px at density 3.0 gives 640 dp, and toInt drops any fraction.
    val screenHeight = (height / density).toInt() // 屏幕高度(dp)
    Log.d("h_bl", "屏幕宽度（像素）：$width")
    Log.d("h_bl", "屏幕高度（像素）：$height")
    Log.d("h_bl", "屏幕密度（0.75 / 1.0 / 1.5）：$density")
    Log.d("h_bl", "屏幕密度dpi（120 / 160 / 240）：$densityDpi")
    Log.d("h_bl", "屏幕宽度（dp）：$screenWidth")
    Log.d("h_bl", "屏幕高度（dp）：$screenHeight")
}


/**
 * Creates the id on the first call from the md5 of the current time in milliseconds and saves it
 * with commit, which writes synchronously. Later calls return the stored value.
 */
fun Context.did(): String {
    val sp = getSharedPreferences("fuck", Context.MODE_PRIVATE)
    var did = sp.getString("did", null)
    if (did == null) {
        did = "" + System.currentTimeMillis()
        did = did.md5()
        sp.edit().putString("did", did).commit()
    }
    return did
}

/**
 * Reads the MAC address from the current Wi-Fi connection info and falls back to an empty string
 * when it is null.
 */
@SuppressLint("WifiManagerLeak")
fun Context.mac(): String {
    val wifi = getSystemService(Context.WIFI_SERVICE) as WifiManager
    val info = wifi.connectionInfo
    val macAddress = info.macAddress
    return macAddress ?: ""
}

/**
 * Delegates to MD5.encode. The cache helpers use the result as their file names.
 */
fun String.md5():String{
    return MD5.encode(this)
}
