/*
 * Runs the home screen, which shows a randomly chosen junk-usage percentage with a wave animation
 * and links to the clean tools and a side drawer. On creation a Timer task counts the percentage
 * up on a background thread and posts each step to the main thread, and a successful phone clean
 * picks a new value and redraws it directly. Both clean actions need the storage write permission.
 * When it is missing, isPhoneClean records which action asked, and onRequestPermissionsResult then
 * launches the matching screen or opens the app settings page.
 */
package com.norrivo.loudspeakerclear

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.norrivo.loudspeakerclear.base.InjectActivity
import com.norrivo.loudspeakerclear.databinding.ActivityMainBinding
import com.norrivo.loudspeakerclear.ext.setBlockingOnClickListener
import com.norrivo.loudspeakerclear.mobleclean.CleanMobleActivity
import com.norrivo.loudspeakerclear.utils.AppUtils
import com.norrivo.loudspeakerclear.utils.ScreenUtil
import com.norrivo.loudspeakerclear.utils.SpUtil
import com.norrivo.loudspeakerclear.utils.postOnMainThread
import com.norrivo.loudspeakerclear.weixinclean.WeiXinCleanActivity
import com.norrivo.loudspeakerclear.widget.WaveHelper2
import com.norrivo.loudspeakerclear.widget.WaveView
import java.util.Random
import java.util.Timer
import java.util.TimerTask

class MainActivity : InjectActivity<ActivityMainBinding>() {
    companion object {
        /**
         * Request code for the phone-clean screen; onActivityResult redraws the level only for
         * this code together with RESULT_OK.
         */
        const val CLEAR_REQUEST_CODE = 6542
    }

    /**
     * Set once in initWave and restarted with a new level after a successful clean.
     */
    private var waveHelper: WaveHelper2? = null

    private val sdCardPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE
    /**
     * Both clean actions share this code, so the result callback tells them apart through
     * isPhoneClean rather than by code.
     */
    private val requestSdCardPermission = 0x01
    /**
     * Written just before each permission request and read when the result arrives: true sends a
     * grant on to CleanMobleActivity, false to WeiXinCleanActivity.
     */
    private var isPhoneClean = true
    /**
     * Runs the count-up task on its own thread; onDestroy cancels it so no further steps are
     * scheduled after the activity is gone.
     */
    private val timer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtil.setStatusBarHeightToPadding(mViewBinding.appBar)
        initWave()
        // The dialog shows on every start until the stored flag is true; the callback passed to it
        // closes this screen.
        // A restored dialog has lost that callback; a new one replaces it.
        (supportFragmentManager.findFragmentByTag("Agreement") as AgreementDialog?)?.dismiss()
        if (SpUtil.getBoolean("key_agreement_state", false) == false) {
            AgreementDialog { finish() }.show(supportFragmentManager, "Agreement")
        }

        // The phone-clean card and the wave view set up in initWave both go through
        // startPhoneClean and its permission check.
        mViewBinding.cardClear.setBlockingOnClickListener { startPhoneClean() }
        mViewBinding.cardDedust.setBlockingOnClickListener { DedustActivity.launch(this) }
        mViewBinding.cardWeixin.setBlockingOnClickListener { startWxClean() }
        mViewBinding.cardDrainage.setBlockingOnClickListener { DrainageActivity.launch(this) }

        mViewBinding.ivMore.setBlockingOnClickListener {
            mViewBinding.drawerLayout.openDrawer(Gravity.START)
        }

        mViewBinding.tvShare.setBlockingOnClickListener { mViewBinding.drawerLayout.closeDrawers() }
        mViewBinding.tvSafe.setBlockingOnClickListener { mViewBinding.drawerLayout.closeDrawers() }

        // Shares a plain-text link built from the package name through the system chooser.
        mViewBinding.tvShare.setBlockingOnClickListener {
            val text = "https://sj.qq.com/myapp/detail.htm?apkName=$packageName"
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, text)
            startActivity(Intent.createChooser(intent, "Share"))
        }

        // Both agreement entries open AgreementActivity and differ only in the
        // extra_agreement_type value.
        mViewBinding.tvUserAgreement.setBlockingOnClickListener {
            val intent = Intent(this, AgreementActivity::class.java)
            intent.putExtra(
                "extra_agreement_type",
                "user_agreement"
            )
            startActivity(intent)
            mViewBinding.drawerLayout.closeDrawers()
        }

        mViewBinding.tvPrivacyPolicy.setBlockingOnClickListener {
            val intent = Intent(this, AgreementActivity::class.java)
            intent.putExtra(
                "extra_agreement_type",
                "privacy_policy"
            )
            startActivity(intent)
            mViewBinding.drawerLayout.closeDrawers()
        }

        mViewBinding.tvContactUs.setBlockingOnClickListener {
            ContactUsActivity.launch(this)
            mViewBinding.drawerLayout.closeDrawers()
        }
        mViewBinding.tvAppVersions.text = "V 1.01.001"
    }

    private fun initWave() {
        // nextInt(30) yields 0..29, so the level is 65..94; for example, 72 gives wave level 0.72
        // and a 72-step count.
        val randomMemoryUse = Random().nextInt(30) + 65
        mViewBinding.tvClearDesc.text = "垃圾已占用${randomMemoryUse}%"
        mViewBinding.waveMemory.let {
            it.setShapeType(WaveView.ShapeType.CIRCLE)
            it.setWaveColor(
                Color.parseColor("#269DCFE6"),
                Color.parseColor("#4D9DCFE6")
            )
            // WaveHelper2 takes the level as a fraction, so the percentage is divided by 100f.
            waveHelper = WaveHelper2(it).also { it.start(randomMemoryUse / 100f) }
            it.setBlockingOnClickListener { startPhoneClean() }
        }

        // Counts the displayed percentage up to the random value, one step every 20 ms
        var currentNumber = 0
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The task cancels itself at the target but still posts that final step; with a
                // target of 72 the last text shown is 72, reached after about 1.4 s.
                currentNumber++
                if (currentNumber >= randomMemoryUse) {
                    cancel()
                }
                // Views are touched only from the main thread; each step posts the value it reached.
                val stepNumber = currentNumber
                postOnMainThread {
                    mViewBinding.tvMemoryPercent.text = "$stepNumber"
                    // Only targets of 80..94 pass through 80, so only they switch to the pressing
                    // background and alternate wave colors; lower targets keep the initial look.
                    if (stepNumber == 80) {
                        mViewBinding.viewMemory.background =
                            ContextCompat.getDrawable(this@MainActivity, R.drawable.bg_circle_pressing)
                        mViewBinding.waveMemory.setWaveColor(
                            Color.parseColor("#26F36C70"),
                            Color.parseColor("#4DF36C70")
                        )
                    }
                }
            }
        }, 0, 20)
    }

    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // An open drawer takes the back press first, and back reaches the activity only when the
        // drawer is closed.
        if (mViewBinding.drawerLayout.isDrawerOpen(Gravity.START)) {
            mViewBinding.drawerLayout.closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 开始微信清理
     */
    private fun startWxClean() {
        // If the app is not present, a long toast is shown and no permission is requested.
        if (AppUtils.isWeixinAvilible(this)) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    sdCardPermission
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                startActivity(Intent(this, WeiXinCleanActivity::class.java))
            } else {
                isPhoneClean = false
                ActivityCompat.requestPermissions(
                    this, arrayOf(sdCardPermission),
                    requestSdCardPermission
                )
            }
        } else {
            Toast.makeText(this, "您还没有安装微信", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 开始手机清理
     */
    private fun startPhoneClean() {
        if (ContextCompat.checkSelfPermission(
                this,
                sdCardPermission
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Started for a result so onActivityResult can redraw the level after a clean.
            startActivityForResult(Intent(this, CleanMobleActivity::class.java), CLEAR_REQUEST_CODE)
        } else {
            isPhoneClean = true
            ActivityCompat.requestPermissions(
                this, arrayOf(sdCardPermission),
                requestSdCardPermission
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CLEAR_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // nextInt(25) gives a post-clean level of 60..84; for example, 63 sets wave level 0.63
            // and text 63 at once, with no count-up.
            val randomMemoryUse = Random().nextInt(25) + 60
            mViewBinding.tvClearDesc.text = "垃圾已占用${randomMemoryUse}%"
            waveHelper?.start(randomMemoryUse / 100f)
            mViewBinding.tvMemoryPercent.text = "$randomMemoryUse"
            // Both branches set the background and wave colors because the count-up or an earlier
            // clean may have left the pressing style; 80 and above keeps it, and anything lower
            // restores the normal one.
            if (randomMemoryUse >= 80) {
                mViewBinding.viewMemory.background =
                    ContextCompat.getDrawable(this, R.drawable.bg_circle_pressing)
                mViewBinding.waveMemory.setWaveColor(
                    Color.parseColor("#26F36C70"),
                    Color.parseColor("#4DF36C70")
                )
            } else {
                mViewBinding.viewMemory.background =
                    ContextCompat.getDrawable(this, R.drawable.bg_circle_normal)
                mViewBinding.waveMemory.setWaveColor(
                    Color.parseColor("#269DCFE6"),
                    Color.parseColor("#4D9DCFE6")
                )
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestSdCardPermission == requestCode) {
            // An empty result array, as when the request is interrupted, leaves everything
            // unchanged.
            if (grantResults.isNotEmpty()) {
                // Only the first entry is checked because one permission was requested; a denial
                // opens this app's system details page so the permission can be granted there.
                if (PackageManager.PERMISSION_DENIED == grantResults[0]) {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.parse("package:$packageName")
                    startActivity(intent)
                } else {
                    // Resumes the action that asked, with the same launch that startPhoneClean or
                    // startWxClean would have made.
                    if (isPhoneClean) {
                        startActivityForResult(Intent(this, CleanMobleActivity::class.java), CLEAR_REQUEST_CODE)
                    } else {
                        startActivity(Intent(this, WeiXinCleanActivity::class.java))
                    }
                }
            }
        }
    }
}
