/*
 * Shared helpers: a boolean preference store, status-bar padding, an installed-package check and a
 * main-thread post.
 */
package com.norrivo.loudspeakerclear.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.View

object SpUtil {
    /**
     * put and getBoolean throw until init has run, which App.onCreate does.
     */
    private lateinit var sp: SharedPreferences

    fun init(context: Context) {
        sp = context.getSharedPreferences("loudspeaker_clear", Context.MODE_PRIVATE)
    }

    fun put(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun getBoolean(key: String, defValue: Boolean) = sp.getBoolean(key, defValue)
}

object ScreenUtil {
    fun setStatusBarHeightToPadding(view: View) {
        val id = view.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Sets the other three paddings to 0.
        view.setPadding(0, view.resources.getDimensionPixelSize(id), 0, 0)
    }
}

object AppUtils {
    fun isWeixinAvilible(context: Context) =
        context.packageManager.getInstalledPackages(0).any { it.packageName == "com.tencent.mm" }
}

fun postOnMainThread(block: () -> Unit) {
    // The block is queued, so it runs later even when called on the main thread.
    Handler(Looper.getMainLooper()).post(block)
}
