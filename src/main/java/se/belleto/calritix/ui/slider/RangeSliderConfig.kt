package se.belleto.calritix.ui.slider

import androidx.annotation.ArrayRes
import com.google.android.material.slider.LabelFormatter

/**
 * The range of an [OakRangeSlider2]: it runs from [fromValue] to [toValue] in steps of [stepValue];
 * [valuesArrayRes] is an array resource whose first two entries are the selected start and stop.
 */
data class RangeSliderConfig(
    val stepValue: Float,
    val fromValue: Float,
    val toValue: Float,
    @ArrayRes val valuesArrayRes: Int,
    val labelFormatter: LabelFormatter? = null,
)
