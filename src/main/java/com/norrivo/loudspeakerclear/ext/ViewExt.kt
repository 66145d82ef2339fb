/*
 * Click listener that runs its block at most once per 500 ms; each listener keeps its own next
 * allowed time, starting at 0.
 */
package com.norrivo.loudspeakerclear.ext

import android.os.SystemClock
import android.view.View

fun View.setBlockingOnClickListener(block: () -> Unit) {
    var next = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now >= next) {
            next = now + 500
            block()
        }
    }
}
