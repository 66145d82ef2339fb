/*
 * Shows a contact screen whose only wired control is a back button that finishes the activity.
 * Callers open it through the companion launch helper rather than building the intent themselves.
 */
package com.norrivo.loudspeakerclear

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.norrivo.loudspeakerclear.base.InjectActivity
import com.norrivo.loudspeakerclear.databinding.ActivityContactUsBinding
import com.norrivo.loudspeakerclear.ext.setBlockingOnClickListener
import com.norrivo.loudspeakerclear.utils.ScreenUtil

class ContactUsActivity : InjectActivity<ActivityContactUsBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Pads the app bar by the status bar height so its content sits below the status bar.
        ScreenUtil.setStatusBarHeightToPadding(mViewBinding.appBar)

        mViewBinding.ivBack.run {
            setBlockingOnClickListener {
                finish()
            }
        }


    }

    companion object {

        fun launch(context: Context?) {
            // A null context makes launch do nothing.
            context?.let {
                val intent = Intent(it, ContactUsActivity::class.java)
                it.startActivity(intent)
            }
        }
    }
}
