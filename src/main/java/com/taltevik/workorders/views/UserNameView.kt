/*
 * Draws a colored disc behind a user's initials, with the initials shown in an inflated layout.
 * setName picks the initials and a paint chosen by hashing them. setMaxDiameter caps the disc and
 * reruns the size calculation, and onSizeChanged stores the radius that onDraw uses to center the
 * disc in the view. Until setMaxDiameter is called with a positive value, the radius stays zero
 * and no disc is visible.
 */
package com.taltevik.workorders.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.taltevik.workorders.R
import com.taltevik.workorders.databinding.ViewCustomUserNameBinding
import java.util.StringTokenizer
import kotlin.math.max
import kotlin.math.min

class UserNameView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private var circleRadius = 0f
    private var maxDiameter: Int = 0
    private val colorsResOptions =
        listOf(
            R.color.username_icon_color_1,
            R.color.username_icon_color_2,
            R.color.username_icon_color_3,
            R.color.username_icon_color_4
        )
    /**
     * Replaced by setName, so this first color shows only before a name is set.
     */
    private var bubblePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, colorsResOptions[0])
        style = Paint.Style.FILL
    }
    private val binding = ViewCustomUserNameBinding.inflate(
        LayoutInflater.from(context), this
    )

    init {
        setWillNotDraw(false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This passes the larger size's spec to both sides: a width of 120 and a height of 80 both
        // become 120, under the width's mode.
        val size = if (View.MeasureSpec.getSize(widthMeasureSpec) >=
            View.MeasureSpec.getSize(heightMeasureSpec)) widthMeasureSpec else heightMeasureSpec

        super.onMeasure(size, size)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val horizontalPadding = (paddingLeft + paddingRight)
        val verticalPadding = (paddingTop + paddingBottom)
        val usableSpaceWidth = (w - horizontalPadding).coerceAtLeast(0)
        val usableSpaceHeight = (h - verticalPadding).coerceAtLeast(0)
        // The diameter is the smallest of the usable height, maxDiameter and the usable width. The
        // radius is recomputed here, when the size or maxDiameter changes.
        val shortestDistance = min(usableSpaceHeight, maxDiameter)
        val shortestOverall = if(usableSpaceWidth >= shortestDistance) {
            shortestDistance
        } else {
            usableSpaceWidth
        }
        remeasureCircle(shortestOverall)
    }

    private fun remeasureCircle(shortestDistance: Int) {
        circleRadius = shortestDistance.div(2f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawCircle(
            width.div(2f),
            height.div(2f),
            circleRadius,
            bubblePaint
        )
    }

    fun setName(fullName: String) {
        // Splits on whitespace: "Ada King Lovelace" gives "AK", a single word gives its first
        // letter, and blank input gives an empty label.
        val stringTokens = StringTokenizer(fullName)
        var userFirstLastInitial = ""
        if (stringTokens.countTokens() >= 2) {
            userFirstLastInitial =
                stringTokens.nextToken().get(0).toString() + stringTokens.nextToken().get(0)
        } else if (stringTokens.countTokens() == 1) {
            userFirstLastInitial = stringTokens.nextToken().get(0).toString()
        }
        binding.userFirstLast.text = userFirstLastInitial
        bubblePaint = getColor(userFirstLastInitial)
        invalidate()
    }

    fun setMaxDiameter(maxValue: Int) {
        maxDiameter = maxValue
        // Reuses the size logic with the current size, so the new cap takes effect without waiting
        // for a layout pass.
        onSizeChanged(width, height, width, height)
        invalidate()
    }

    private fun getColor(name: String): Paint {
        // Equal initials always hash to the same color, so a user keeps the same color wherever
        // this view shows them.
        val colorIndex = name.hashCode() % colorsResOptions.size
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, colorsResOptions[colorIndex])
            style = Paint.Style.FILL
        }
    }
}
