/*
 * Shows a crop badge: a card whose background comes from a color string and a text field with the
 * crop's abbreviation. Both are set through setCropPreference, and the CropPreference overload
 * only forwards to the string one, doing nothing for null.
 */
package com.taltevik.workorders.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.taltevik.workorders.databinding.ViewCustomCropLabelBinding
import com.taltevik.workorders.networking.model.CropPreference
import timber.log.Timber

class CropLabelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val binding = ViewCustomCropLabelBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    init {
        setWillNotDraw(false)
    }

    fun setCropPreference(preference: CropPreference?) {
        preference?.run {
            setCropPreference(this.color, this.abbreviation)
        }
    }

    fun setCropPreference(color: String?, abbreviation: String?) {
        // A null or blank color leaves the card background unchanged; an unparseable one is logged
        // and skipped, and the abbreviation is still applied.
        try {
            color?.takeIf { it.isNotBlank() }
                ?.let {
                    binding.cardView.setCardBackgroundColor(Color.parseColor(color))
                }
        } catch (e: IllegalArgumentException) {
            Timber.e(e, "Invalid color string fed to setCropPreference()")
        }

        // A null abbreviation keeps the current text.
        abbreviation?.let {
            binding.cropInitials.text = abbreviation
        }
    }
}
