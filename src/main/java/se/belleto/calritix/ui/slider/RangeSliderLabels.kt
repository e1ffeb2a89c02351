package se.belleto.calritix.ui.slider

import se.belleto.calritix.ui.utils.OakTextConfig

/** The label above an [OakRangeSlider2] and the formatter of the range shown beside it. */
data class RangeSliderLabels(
    val text: OakTextConfig?,
    val valueFormatter: OakRangeSlider2.TextViewLabelFormatter?,
)
