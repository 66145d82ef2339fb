/*
 * Plays a steady sine tone until the action button is pressed again or the screen closes;
 * DedustActivity defaults to 1000 Hz and DrainageActivity reuses all of it at 165 Hz. play fills
 * one second of 8-bit samples into a static AudioTrack that loops without end, and stop releases
 * it; a non-null audioTrack marks the tone as playing.
 */
package com.norrivo.loudspeakerclear

import android.content.Context
import android.content.Intent
import android.media.AudioFormat.CHANNEL_OUT_MONO
import android.media.AudioFormat.ENCODING_PCM_8BIT
import android.media.AudioManager.STREAM_MUSIC
import android.media.AudioTrack
import android.media.AudioTrack.MODE_STATIC
import android.os.Bundle
import com.norrivo.loudspeakerclear.base.PageActivity
import com.norrivo.loudspeakerclear.ext.setBlockingOnClickListener
import kotlin.math.PI
import kotlin.math.sin

open class DedustActivity(private val frequency: Int = 1000) : PageActivity() {

    var audioTrack: AudioTrack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding.tvContent.text = "$frequency Hz"
        mViewBinding.tvAction.text = "开始"
        mViewBinding.tvAction.setBlockingOnClickListener { if (audioTrack == null) play() else stop() }
    }

    private fun play() {
        // One second of 8-bit samples holds whole periods, so it loops without a click.
        val samples = ByteArray(RATE) { (128 + 127 * sin(2 * PI * frequency * it / RATE)).toInt().toByte() }
        audioTrack = AudioTrack(STREAM_MUSIC, RATE, CHANNEL_OUT_MONO, ENCODING_PCM_8BIT, RATE, MODE_STATIC).apply {
            write(samples, 0, RATE)
            // Loop count -1 repeats frames 0 to RATE forever.
            setLoopPoints(0, RATE, -1)
            play()
        }
        mViewBinding.tvAction.text = "停止"
    }

    private fun stop() {
        audioTrack?.stop()
        audioTrack?.release()
        // Clearing the field lets the next click start a fresh track and makes a later stop, such
        // as the one from onDestroy, do nothing.
        audioTrack = null
        mViewBinding.tvAction.text = "开始"
    }

    override fun onDestroy() {
        stop()
        super.onDestroy()
    }

    companion object {
        const val RATE = 44100

        fun launch(context: Context?) {
            context?.startActivity(Intent(context, DedustActivity::class.java))
        }
    }
}

class DrainageActivity : DedustActivity(165) {
    companion object {
        fun launch(context: Context?) {
            context?.startActivity(Intent(context, DrainageActivity::class.java))
        }
    }
}
