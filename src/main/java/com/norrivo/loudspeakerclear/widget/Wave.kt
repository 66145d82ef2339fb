/*
 * Draws a water-fill gauge: two filled sine waves a quarter wavelength apart rise to
 * waterLevelRatio of the height, clipped to a circle in CIRCLE mode. Each setter calls invalidate
 * to redraw; WaveHelper2 animates waterLevelRatio by name through its generated setter.
 */
package com.norrivo.loudspeakerclear.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.sin

/** Two waves filled up to the water level, 0 to 1. */
class WaveView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    enum class ShapeType { CIRCLE, SQUARE }

    private var shapeType = ShapeType.SQUARE
    private val behindPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val frontPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    var waterLevelRatio = 0f
        set(value) {
            field = value
            invalidate()
        }

    fun setShapeType(shapeType: ShapeType) {
        this.shapeType = shapeType
        invalidate()
    }

    fun setWaveColor(behindWaveColor: Int, frontWaveColor: Int) {
        behindPaint.color = behindWaveColor
        frontPaint.color = frontWaveColor
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        if (shapeType == ShapeType.CIRCLE) {
            canvas.clipPath(Path().apply { addCircle(w / 2, h / 2, min(w, h) / 2, Path.Direction.CW) })
        }
        // The behind wave is drawn first so the front one covers it.
        for ((paint, shift) in listOf(behindPaint to 0.25f, frontPaint to 0f)) {
            val path = Path()
            path.moveTo(0f, h)
            for (x in 0..width step 4) {
                // One wavelength spans the width with amplitude h/20; at ratio 0.6 and h 200 the
                // wave centres on y 80 and swings 10 px either way.
                path.lineTo(x.toFloat(), h * (1 - waterLevelRatio) + h / 20 * sin(2 * PI * (x / w + shift)).toFloat())
            }
            path.lineTo(w, h)
            canvas.drawPath(path, paint)
        }
    }
}

class WaveHelper2(private val waveView: WaveView) {
    private var animator: ObjectAnimator? = null

    fun start(level: Float) {
        animator?.cancel()
        // Cancels any running animation, then moves from the current value to level over one
        // second.
        animator = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", level).setDuration(1000).apply { start() }
    }
}
