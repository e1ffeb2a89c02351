package se.belleto.calritix.ui.slider

import com.google.android.material.slider.LabelFormatter
import se.belleto.calritix.common.util.Convert

/**
 * A slider value as a whole number with Swedish grouping and [suffix] (" kr", " år"), cut to
 * [maxLength] characters. With [replaceZero], the value [zeroValue] is shown empty.
 */
class OakSliderLabelFormatter(
    private val suffix: String,
    private val zeroValue: Int,
    private val maxLength: Int,
    private val replaceZero: Boolean = false,
) : LabelFormatter {
    override fun getFormattedValue(value: Float): String =
        if (replaceZero && value.toInt() == zeroValue) "" else (Convert.amountFormat.format(value.toLong()) + suffix).take(maxLength)
}
