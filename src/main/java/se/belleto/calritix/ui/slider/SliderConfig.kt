package se.belleto.calritix.ui.slider

import com.google.android.material.slider.LabelFormatter

/**
 * The range and start value of an [OakSlider2]: it runs from [valueFrom] to [valueTo] in steps of
 * [stepSize] and starts at [initialValue]; [labelFormatter] formats the value on the thumb's label.
 */
data class SliderConfig(
    val stepSize: Float,
    val initialValue: Float,
    val valueFrom: Float,
    val valueTo: Float,
    val labelFormatter: LabelFormatter? = null,
)
