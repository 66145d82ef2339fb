/*
 * Opens the preference store once at process start, so SpUtil works from any screen afterwards.
 */
package com.norrivo.loudspeakerclear

import android.app.Application
import com.norrivo.loudspeakerclear.utils.SpUtil

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        SpUtil.init(this)
    }
}
