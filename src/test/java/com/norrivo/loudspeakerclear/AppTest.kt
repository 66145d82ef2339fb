/*
 * Robolectric tests that drive MainActivity through its views and check what it shows, which
 * screens it starts, files on the shadow external storage and audio handed to ShadowAudioTrack.
 * Every test gets its own resumed MainActivity from the field initialiser; idle advances the main
 * looper clock so delayed work runs, and started screens are taken from the shadow queue and built
 * with their own intents.
 */
package com.norrivo.loudspeakerclear

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager.*
import android.media.AudioTrack.*
import android.os.Environment.getExternalStorageDirectory
import android.os.Looper.getMainLooper
import android.view.Gravity.START
import android.view.KeyEvent
import com.norrivo.loudspeakerclear.mobleclean.CleanMobleActivity
import com.norrivo.loudspeakerclear.weixinclean.WeiXinCleanActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val main = start()
    private val ui = main.mViewBinding

    private fun start() = buildActivity(MainActivity::class.java).setup().get()

    /**
     * Runs posted work due within ms of looper time without real waiting.
     */
    private fun idle(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Null once the dialog tagged Agreement is gone.
     */
    private fun dialog(of: MainActivity) = of.supportFragmentManager.findFragmentByTag("Agreement") as AgreementDialog?

    private fun <T : Activity> next(type: Class<T>) = shadowOf(main).nextStartedActivity.let {
        // Consumes the next started intent and fails if it targets another class.
        assertEquals(type.name, it.component!!.className)
        buildActivity(type, it).setup()
    }

    /**
     * Each file's content is its path, so a.tmp is 5 bytes and b/c.log 7.
     */
    private fun file(path: String) = File(getExternalStorageDirectory(), path).apply { parentFile!!.mkdirs(); writeText(path) }

    private fun settleDrawer() { // it slides on draw
        idle(1000)
        // Applies the slide step that drawing would otherwise apply.
        ui.drawerLayout.computeScroll()
        idle(0)
    }

    @Test
    fun meterCountsUpToTheDescribedValue() {
        // Waits both real time and looper time before reading the meter.
        Thread.sleep(3000)
        idle(1100)
        val value = ui.tvMemoryPercent.text.toString().toInt()
        assertEquals("垃圾已占用$value%", ui.tvClearDesc.text)
        assertEquals(value / 100f, ui.waveMemory.waterLevelRatio)
        // At 80 or more the meter must use the pressing background, below 80 it must not.
        assertEquals(value >= 80, shadowOf(ui.viewMemory.background).createdFromResId == R.drawable.bg_circle_pressing)
    }

    @Test
    fun agreementDialogIgnoresBackClosesTheAppOnCancelAndIsGoneAfterAgree() {
        val dialog = dialog(main)!!
        // Back must not dismiss it.
        dialog.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(dialog.dialog!!.isShowing)
        dialog.mViewBinding.tvPrivacyPolicy.performClick()
        assertEquals("隐私政策", next(AgreementActivity::class.java).get().mViewBinding.tvTitle.text)
        dialog.mViewBinding.tvCancel.performClick()
        assertTrue(main.isFinishing)
        // After cancel a new launch still shows the dialog; after agree the next launch shows
        // none.
        dialog(start())!!.mViewBinding.tvAgree.performClick()
        assertNull(dialog(start()))
    }

    @Test
    fun drawerClosesOnBackFirstAndOpensItsItems() {
        ui.ivMore.performClick()
        settleDrawer()
        // Back first closes the open drawer and leaves the activity running.
        main.onBackPressed()
        settleDrawer()
        assertFalse(ui.drawerLayout.isDrawerOpen(START) || main.isFinishing)
        ui.tvShare.performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).nextStartedActivity.action)
        ui.tvUserAgreement.performClick()
        val agreement = next(AgreementActivity::class.java).get()
        agreement.mViewBinding.ivBack.performClick()
        ui.tvContactUs.performClick()
        val contactUs = next(ContactUsActivity::class.java).get()
        contactUs.mViewBinding.ivBack.performClick()
        // With the drawer closed, back now finishes main.
        main.onBackPressed()
        assertTrue(agreement.isFinishing && contactUs.isFinishing && main.isFinishing)
    }

    @Test
    fun phoneCleanDeletesTheJunkAndSetsANewValue() {
        shadowOf(main.application).grantPermissions(WRITE_EXTERNAL_STORAGE)
        // Junk matched by .tmp, by .log and by a cache folder; f and cached/g must survive.
        val junk = listOf(file("a.tmp"), file("b/c.log"), file("d/cache/e"))
        val kept = listOf(file("f"), file("cached/g"))
        ui.waveMemory.performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        val clean = buildActivity(CleanMobleActivity::class.java, started.intent).setup().get()
        // Sizes add up to 5 + 7 + 9 = 21 bytes.
        assertEquals("发现3个垃圾文件，共${junk.sumOf { it.length() }}字节", clean.mViewBinding.tvContent.text)
        clean.mViewBinding.tvAction.performClick()
        assertTrue(junk.none { it.exists() } && kept.all { it.exists() })
        // Delivers the cleaner's result code back to main, which must then show a fresh value in
        // 60..84.
        shadowOf(main).receiveResult(started.intent, shadowOf(clean).resultCode, null)
        val value = ui.tvMemoryPercent.text.toString().toInt()
        assertTrue(value in 60..84 && ui.tvClearDesc.text == "垃圾已占用$value%")
    }

    @Test
    fun weixinCleanNeedsWeixinAndThePermissionAndDeletesOnlyItsJunk() {
        ui.cardWeixin.performClick()
        // Without the package, a toast appears instead of a screen.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast())
        shadowOf(main.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val junk = file("tencent/MicroMsg/a.log")
        val kept = file("b.log")
        idle(1000)
        ui.cardWeixin.performClick()
        val permissions = shadowOf(main).lastRequestedPermission.requestedPermissions
        // A denial must start an intent carrying this app's package URI.
        main.onRequestPermissionsResult(1, permissions, intArrayOf(PERMISSION_DENIED))
        assertEquals("package:com.norrivo.loudspeakerclear", shadowOf(main).nextStartedActivity.dataString)
        main.onRequestPermissionsResult(1, permissions, intArrayOf(PERMISSION_GRANTED))
        // A grant must start WeiXinCleanActivity, whose cleaning spares files outside its
        // subfolder.
        next(WeiXinCleanActivity::class.java).get().mViewBinding.tvAction.performClick()
        assertTrue(!junk.exists() && kept.exists())
    }

    @Test
    fun tonesPlayUntilStoppedOrClosedDrainageAt165HzAndDedustHigher() {
        val periods = mutableListOf<Int>() // in the second that each tone writes
        // Counts sign changes from negative to non-negative in signed bytes; with the 128 offset
        // this happens once per period, so a second at 165 Hz gives 165.
        ShadowAudioTrack.addAudioDataListener { _, data, _ ->
            periods += data.indices.count { it > 0 && data[it - 1] < 0 && data[it] >= 0 }
        }
        for ((card, type) in listOf(ui.cardDrainage to DrainageActivity::class.java, ui.cardDedust to DedustActivity::class.java)) {
            card.performClick()
            val screen = next(type)
            val action = screen.get().mViewBinding.tvAction
            action.performClick()
            // audioTrack is public so the test can read the running track.
            val track = screen.get().audioTrack!!
            assertTrue(track.playState == PLAYSTATE_PLAYING && action.text == "停止")
            idle(1000)
            // Dedust is stopped by its button and drainage by destroying the screen; either way
            // the track must end stopped.
            if (card == ui.cardDedust) action.performClick() else screen.destroy()
            assertEquals(PLAYSTATE_STOPPED, track.playState)
        }
        // Index 0 is drainage and index 1 dedust, in loop order.
        assertEquals(165, periods[0])
        assertTrue(periods[1] > 165)
    }
}
