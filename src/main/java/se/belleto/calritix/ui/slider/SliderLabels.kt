package se.belleto.calritix.ui.slider

import com.google.android.material.slider.LabelFormatter
import se.belleto.calritix.ui.utils.OakTextConfig

/** The label above an [OakSlider2] and the formatter of the value shown beside it. */
data class SliderLabels(
    val text: OakTextConfig?,
    val valueFormatter: LabelFormatter?,
)
