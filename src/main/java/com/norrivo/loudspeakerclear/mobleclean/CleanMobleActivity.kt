/*
 * Finds junk files under a folder of external storage, shows their count and total size, and
 * deletes that same list when the action is pressed, then finishes with RESULT_OK. The empty
 * default path scans the storage root.
 */
package com.norrivo.loudspeakerclear.mobleclean

import android.app.Activity
import android.os.Bundle
import android.os.Environment
import com.norrivo.loudspeakerclear.base.PageActivity
import com.norrivo.loudspeakerclear.ext.setBlockingOnClickListener
import java.io.File

/** Junk: *.tmp, *.log and all under a folder named cache. */
open class CleanMobleActivity(private val path: String = "") : PageActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = File(Environment.getExternalStorageDirectory(), path)
        val junk = root.walk().filter {
            it.isFile && (it.name.endsWith(".tmp") || it.name.endsWith(".log") ||
                "cache" in it.toRelativeString(root).split(File.separatorChar).dropLast(1))
        }.toList()
        mViewBinding.tvContent.text = "发现${junk.size}个垃圾文件，共${junk.sumOf { it.length() }}字节"
        mViewBinding.tvAction.text = "清理"
        mViewBinding.tvAction.setBlockingOnClickListener {
            junk.forEach { it.delete() }
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
