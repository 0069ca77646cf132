/*
 * Hosts the blocking extraction started by InternalDB: it shows a centered progress bar after 500
 * ms and runs unzipDb. Once both markers are written it finishes and ends the process with
 * System.exit(1).
 */
package com.solnevik.base

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.widget.FrameLayout
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.wrapContent

/**
 * Class: [InternalDBExtractActivity] 
 * 数据库解压的载体
 */
class InternalDBExtractActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Handler().postDelayed({
            frameLayout {
                progressBar().layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply { gravity = Gravity.CENTER }
            }
        }, 500)//延时500ms显示解压进度条

        InternalDB.instance.unzipDb(this) {
            finish()//解压完毕关闭activity
            System.exit(1) // 退出当前进程
        }

    }

    /**
     * Left empty so the back key cannot close the screen before extraction completes.
     */
    override fun onBackPressed() {//禁止返回键关闭
    }
}
