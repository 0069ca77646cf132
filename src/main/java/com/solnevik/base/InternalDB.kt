/*
 * Gives read-only access to three SQLite databases that ship compressed in assets and are unpacked
 * into the app's database directory. attachContext must run before any query, because the lazily
 * opened handles read the bound context. It checks marker files, and when extraction is missing or
 * failed it starts InternalDBExtractActivity and polls until a marker appears. That activity calls
 * unzipDb, which unpacks the flagged databases on a background thread and then writes the error
 * and version markers. The query methods open their database on first use and turn any failure
 * into an empty result array.
 */
package com.solnevik.base

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import android.widget.Toast
import com.solnevik.lzma.LZMAUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread

/**
 * Class: [InternalDB] 
 * 内置数据库类:目前只处理SQLite的数据
 */
class InternalDB {


    private lateinit var context: Context
    /**
     * Set only after the first attachContext completes; until then extractDbToDisk also consults
     * the error marker.
     */
    private var hasInited = false
    /**
     * True while one caller is blocked waiting for the marker, so a second attach polls instead of
     * launching the activity again.
     */
    private var isWaiting = false

    companion object {
        internal val DBNAME_ARR = arrayOf("saa.dat", "loc.dat", "dr.dat")//库名列表
        private const val DB_LEVEL = 0b1 //按位标记需要解压的库：第 i 位为 1 则解压 DBNAME_ARR[i]
        /**
         * Raising this value makes the version marker and every per-database version record stale,
         * so all databases are unpacked again.
         */
        private const val DB_VER = "1" // 数据库版本
        private const val DB_VER_PATH = ".wnldbver"
        private const val DB_ERR_PATH = ".wnldberr" // 解压失败的标志路径

        val instance: InternalDB by lazy { InternalDB() }
    }

    /**
     * Caches a positive marker read; once true the file is not read again until
     * clearDbExtractedState resets it.
     */
    private var isExtracted = false

    private fun clearDbExtractedState(context: Context) {
        isExtracted = false
        // Emptying the version marker makes the polling loops wait until unzipDb writes it again.
        context.writeStringToFile("", DB_VER_PATH)
    }

    private fun isDbExtracted(context: Context): Boolean {
        if (isExtracted == false) {
            isExtracted = DB_VER == context.readFileString(DB_VER_PATH)
            return isExtracted
        }
        return isExtracted
    }

    /**
     * A failed unzipDb writes "1" here, which equals DB_VER, so a match means the last extraction
     * failed.
     */
    private fun hasDbErr(context: Context): Boolean = (DB_VER == context.readFileString(DB_ERR_PATH))

    /**
     * Unlike the other two handles, this one opens without checking its version record and relies
     * on extraction at attach time.
     */
    private val saaDB by lazy { SQLiteDatabase.openDatabase(context.getDatabasePath(DBNAME_ARR[0]).absolutePath, null, SQLiteDatabase.OPEN_READONLY) }
    private val locDB by lazy { openInternalDB(context, DBNAME_ARR[1]) }
    private val drDB by lazy { openInternalDB(context, DBNAME_ARR[2]) }

    /**
     * Function: 绑定context用的
     */
    fun attachContext(context: Context): InternalDB {
        synchronized(this) {
            this.context = context.applicationContext//绑定实例

            // Runs inside the lock, so concurrent attach calls wait here until extraction is
            // confirmed.
            extractDbToDisk(context)
            hasInited = true
        }
        return this
    }

    private fun extractDbToDisk(context: Context) {

        // Another call already launched the activity, so this one only polls the marker every 300
        // ms.
        if (isWaiting) {
            // 已在等待解压，不需要再激活 Activity
            while (!isDbExtracted(context)) {
                Thread.sleep(300L)
            }
        }

        var isDbOk = isDbExtracted(context)
        // Only the first attach in a process rechecks the error marker, so a failed extraction is
        // retried once per process start.
        if (!hasInited && isDbOk) {
            // 虽然已被认为解压结束，但是上次解压有错误，那么尝试重新解压数据库
            isDbOk = !hasDbErr(context)
        }

        if (!isDbOk) {
            isWaiting = true
            // Clearing first makes the loop below wait for a fresh marker rather than accept the
            // old one.
            clearDbExtractedState(context)

            // Start  Activity
            val intent = Intent(context, InternalDBExtractActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            context.startActivity(intent)

            // 阻塞直到解压结束标志被写入
            while (!isDbExtracted(context)) {
                Thread.sleep(300L)
            }

            // The version marker is set in both cases, so the error marker decides which callback
            // runs.
            if (isDbExtracted(context) && hasDbErr(context)) {
                onDataFailed(context)
            } else {
                onDataReady()
            }

            isWaiting = false//解除等待状态
        }
    }

    /**
     * Function: 数据库加载失败
     */
    private fun onDataFailed(context: Context) {
        println("onDataFailed")
        isWaiting = false//解除等待状态
        context.runOnUiThread({
            Toast.makeText(context, "数据库解压失败...您将不能获取到黄历/位置/周公解梦的相关信息", Toast.LENGTH_LONG).show()// 告诉用户解压失败
        })
    }

    private fun onDataReady() {
        println("onReady")
        isWaiting = false//解除等待状态
    }

    fun unzipDb(context: Context, block: () -> Unit) {
        doAsync {
            var state = true
            println("unzipdb")

            // 只解压 DB_LEVEL 中标记的库，任一失败后不再继续
            DBNAME_ARR.indices.asSequence().filter { ((DB_LEVEL shr it) and 1) == 1 }.forEach {
                if (state) {
                    println(DBNAME_ARR[it] + " is unzping")
                    // Once state turns false, both the outer check and the short-circuit skip
                    // every remaining database.
                    state = state && unCompressToDevice(context, DBNAME_ARR[it], DB_VER)
                    println("$state---")
                }
            }

            if (state) {
                println("unzipdb over")
                // The error marker is written before the version marker, so a poller that sees the
                // version marker already finds the final error state.
                context.writeStringToFile("", DB_ERR_PATH)// 解压失败的标志文件 设置为""
            } else {
                println("unzip failed")
                context.writeStringToFile("1", DB_ERR_PATH)
            }
            context.writeStringToFile(DB_VER, DB_VER_PATH)// 解压结束文件 设置为"1"

            // The callback runs on the main thread only after both markers are written.
            uiThread { block() }

        }
    }

    internal fun unCompressToDevice(context: Context, name: String, ver: String): Boolean {
        //对比 ".库名_ver" 文件中记录的版本和 ver，不一致将会重新解压,!!!只有确定要更新库才能提升DB_VER
        try {
            // Each database keeps its own ".name_ver" record, so one already unpacked at the
            // current version is skipped.
            if (!isUnCompressToDevice(context, name, ver)) {//未按当前版本解压过才解压
                println("uncompress db " + name)
                val inputStream = context.assets.open(name)//打开压缩库流
                val dbPath = context.getDatabasePath(name)//内部库路径
                if (dbPath.exists()) {
                    // Removes any older or partial file so decompression starts from an empty
                    // path.
                    dbPath.delete()//有则删除，将会重新解压!!!
                }
                LZMAUtils.unCompress(inputStream, dbPath, -1)//解压
                // Recorded only after decompression returns, so an interrupted run leaves the
                // record stale and the database is unpacked again next time.
                context.writeStringToFile(ver, ".${name}_ver")//更新记录
            }
        } catch (e: Throwable) {
            Log.e("TT", "fuck", e)
            return false
        }
        return true
    }

    /**
     * Function:是否已按该版本解压到设备上
     */
    private fun isUnCompressToDevice(context: Context, name: String, ver: String) = context.readFileString(".${name}_ver") == ver

    /**
     * Function: 打开数据库
     */
    private fun openInternalDB(context: Context, dbName: String): SQLiteDatabase? {
        // Extracts on demand when the version record does not match; on failure it shows a toast
        // and returns null, which the query methods turn into an empty array.
        if (!isUnCompressToDevice(context, dbName, DB_VER)) {
            if (!unCompressToDevice(context, dbName, DB_VER)) {
                context.runOnUiThread {
                    context.toast("数据库解压失败")
                }
                return null
            }
        }
        return SQLiteDatabase.openDatabase(context.getDatabasePath(dbName).absolutePath, null, SQLiteDatabase.OPEN_READONLY)
    }

    /**
     * Function: 黄历
     */
    fun querySaDb(table: String, columns: Array<String>?, selection: String?, selectionArgs: Array<String>?) = queryDbWithArray(saaDB, table, columns, selection, selectionArgs)

    /**
     * Function: 位置
     */
    fun queryLocation(columns: Array<String>?, selection: String?, selectionArgs: Array<String>?) = if (locDB == null) arrayOf() else queryDbWithArray(locDB!!, "geo", columns, selection, selectionArgs)

    /**
     * Function: 周公解梦
     */
    fun queryDream(table: String, columns: Array<String>?, selection: String?, selectionArgs: Array<String>?) = if (drDB == null) arrayOf() else queryDbWithArray(drDB!!, table, columns, selection, selectionArgs)

    /**
     * Function: 通用查询写法
     */
    private inline fun SQLiteDatabase.query(table: String, columns: Array<String>?, selection: String?,
                                            selectionArgs: Array<String>?, action: Cursor.(SQLiteDatabase) -> Unit) {
        var cursor: Cursor? = null
        try {
            // This resolves to SQLiteDatabase's own eight-argument query, not this extension,
            // which requires a trailing lambda.
            cursor = query(table, columns, selection, selectionArgs, null, null, null, null)
            cursor.action(this)
        } finally {
            // Closed in finally, so the cursor is released even when action throws.
            cursor?.close()
        }
    }

    /**
     * Function: 查询内部数据库，并转交给对应的解析器进行处理
     */
    fun queryDbWithMap(db: SQLiteDatabase, table: String, columns: Array<String>, selection: String, selectionArgs: Array<String>): Array<Map<String, String>> {
        var list: Array<Map<String, String>> = arrayOf()
        try {
            db.query(table, columns, selection, selectionArgs) {
                // Each slot advances the cursor once, so slot i holds the i-th row; a count of 0
                // gives an empty array.
                list = Array(count) { _ ->
                    moveToNext()
                    toMap()
                }
            }
        } catch (e: Throwable) {
            // 查询失败返回空结果
        }
        return list
    }

    /**
     * 查询数据库结果数组
     */
    private fun queryDbWithArray(db: SQLiteDatabase, table: String, columns: Array<String>?, selection: String?, selectionArgs: Array<String>?): Array<Array<String>> {
        var list: Array<Array<String>> = arrayOf()
        try {
            db.query(table, columns, selection, selectionArgs) {
                // Same row walk as queryDbWithMap, but each row becomes a string array, and any
                // failure leaves the empty default.
                list = Array(count) { _ ->
                    moveToNext()
                    toArray()
                }
            }
        } catch (e: Throwable) {
            // 查询失败返回空结果
        }
        return list
    }

}
