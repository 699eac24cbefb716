/*
 * Draws a circular progress indicator: a background disc, a filled pie wedge starting at twelve
 * o'clock with a white outline, and a white inner disc on top that hollows the wedge into a ring,
 * with a percentage label from the inflated layout. Measuring forces a square, and onSizeChanged
 * derives the radius, center and bounds that onDraw reads. setPercentage turns a fraction into a
 * sweep angle stored in endAngle, either jumping to it or animating toward it. The animator, the
 * null-value path and the color setter all change shared paint or angle state and then invalidate
 * to trigger a redraw.
 */
package com.taltevik.workorders.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View.MeasureSpec
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.taltevik.workorders.R
import com.taltevik.workorders.databinding.ViewCustomPercentageIndicatorBinding
import kotlin.math.min

class CircularPercentageIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * When true, setPercentage animates the sweep; when false it jumps straight to the new angle.
     * It is read on each call, so changing it affects only later calls.
     */
    var shouldAnimate: Boolean = true
    private var circleRadius = 0f
    private var foregroundCircleRadius = 0f
    private var centerWidth = 0f
    private var centerHeight = 0f
    /**
     * Sweep of the wedge in degrees, clockwise from START_ANGLE; 0 draws no wedge. It is written
     * by setPercentage, the animator listener and setInvalidValue.
     */
    private var endAngle = 0f
    private var percentageCircleBounds: RectF = RectF()
    private val backgroundCirclePaint: Paint
    private val percentageCircleStroke: Paint
    private var percentageCirclePaint: Paint
    private val foregroundCirclePaint: Paint
    private var percentageAnimator: ValueAnimator? = null
    /**
     * Shared by every animator that setPercentage creates; each frame copies the animated angle
     * into endAngle and requests a redraw.
     */
    private val animatorListener = ValueAnimator.AnimatorUpdateListener {
        endAngle = it.animatedValue as Float
        invalidate()
    }

    init {
        backgroundCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.background_ring)
            style = Paint.Style.FILL
        }
        percentageCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.granular_blue)
            style = Paint.Style.FILL
        }
        percentageCircleStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.white)
            style = Paint.Style.STROKE
            strokeWidth = 2F
        }
        foregroundCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.white)
            style = Paint.Style.FILL
        }
    }

    /**
     * Declared after the paint init block, so the paints exist before the layout is inflated,
     * since initializers and init blocks run in source order.
     */
    private val binding = ViewCustomPercentageIndicatorBinding.inflate(
        LayoutInflater.from(context), this
    )

    init {
        // FrameLayout skips onDraw by default; without this the circles would never be painted.
        setWillNotDraw(false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both sides get the spec with the smaller size, keeping its own mode; a side without a
        // bound (UNSPECIFIED) takes the other side's spec.
        val size = when {
            MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED -> heightMeasureSpec
            MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED -> widthMeasureSpec
            MeasureSpec.getSize(widthMeasureSpec) <= MeasureSpec.getSize(heightMeasureSpec) -> widthMeasureSpec
            else -> heightMeasureSpec
        }

        super.onMeasure(size, size)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val horizontalPadding = (paddingLeft + paddingRight)
        val verticalPadding = (paddingTop + paddingBottom)
        val usableSpaceWidth = (w - horizontalPadding).coerceAtLeast(0)
        val usableSpaceHeight = (h - verticalPadding).coerceAtLeast(0)
        val shortestDistance = min(usableSpaceHeight, usableSpaceWidth)
        remeasureCircle(shortestDistance)
    }

    private fun remeasureCircle(shortestDistance: Int) {
        // Example: 200 px of usable space gives circleRadius 100 and, with the 0.3 factor, an
        // inner disc of radius 70, leaving a 30 px ring.
        circleRadius = shortestDistance.div(2f)
        foregroundCircleRadius = circleRadius - (INNER_CIRCLE_SIZE_FACTOR * circleRadius)

        // The center uses the full view size rather than the padded area, so padding shrinks the
        // circle but does not shift its center.
        centerWidth = width.div(2f)
        centerHeight = height.div(2f)
        percentageCircleBounds = RectF(
            centerWidth - circleRadius,
            centerHeight - circleRadius,
            centerWidth + circleRadius,
            centerHeight + circleRadius
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawCircle(
            centerWidth,
            centerHeight,
            circleRadius,
            backgroundCirclePaint
        )
        // useCenter true draws a pie slice; 270 degrees is twelve o'clock in Canvas angles, and
        // the sweep runs clockwise.
        canvas.drawArc(
            percentageCircleBounds,
            START_ANGLE,
            endAngle,
            true,
            percentageCirclePaint
        )
        canvas.drawArc(
            percentageCircleBounds,
            START_ANGLE,
            endAngle,
            true,
            percentageCircleStroke
        )
        // Drawn last so it covers the inner part of the wedge, leaving only a ring visible.
        canvas.drawCircle(
            centerWidth,
            centerHeight,
            foregroundCircleRadius,
            foregroundCirclePaint
        )
    }

    fun setPercentageIndicatorColor(@ColorInt newColor: Int) {
        // A new Paint is assigned to the field so onDraw picks up the color on the next draw.
        percentageCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = newColor
            style = Paint.Style.FILL
        }
        invalidate()
    }

    fun setPercentage(percentageValue: Float?) {
        percentageValue?.let {
            // The fraction is clamped, then scaled to degrees: 0.25 becomes a 90 degree sweep and
            // the label 25.
            val percentage = it.coerceIn(MIN_VALUE, MAX_VALUE)
            val newEndPosition = FULL_CIRCLE_DEGREES * percentage

            // The label is set before the early return, so it refreshes even when the angle is
            // unchanged.
            binding.percentValue.text = getPercentageLabel(percentage)

            if (newEndPosition == endAngle) return

            if(shouldAnimate) {
                // Cancelling first keeps two animators from writing endAngle at once; the new one
                // starts from the current, possibly mid-animation, angle.
                percentageAnimator?.cancel()
                percentageAnimator = ValueAnimator.ofFloat(endAngle, newEndPosition).apply {
                    duration = ANIM_DURATION
                    startDelay = ANIM_DELAY
                    interpolator = ANIM_INTERPOLATOR
                    addUpdateListener(animatorListener)
                    start()
                }
            } else {
                percentageAnimator?.cancel()
                endAngle = newEndPosition
                invalidate()
            }
        } ?: run {
            // A null value shows the placeholder text and clears the wedge.
            setInvalidValue()
        }
    }

    private fun setInvalidValue() {
        binding?.percentValue?.text = "--"
        percentageAnimator?.cancel()
        endAngle = 0f
        invalidate()
    }

    private fun getPercentageLabel(value: Float): String {
        // Example: 0.256 becomes 25.6, truncated to 25; zero or negative input yields 0.
        return value.coerceIn(MIN_VALUE, MAX_VALUE).run {
            if (this > 0) {
                "%d".format((this * 100).toInt())
            } else {
                "0"
            }
        }
    }

    companion object {
        private const val START_ANGLE = 270f
        private const val FULL_CIRCLE_DEGREES = 360f
        private const val INNER_CIRCLE_SIZE_FACTOR = 0.3f
        private const val MAX_VALUE = 9.99f
        private const val MIN_VALUE = 0f
        private const val ANIM_DURATION = 666L
        private const val ANIM_DELAY = 334L
        private val ANIM_INTERPOLATOR = AccelerateDecelerateInterpolator()
    }
}
