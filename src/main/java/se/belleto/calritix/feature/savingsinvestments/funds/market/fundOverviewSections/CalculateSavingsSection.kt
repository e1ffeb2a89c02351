/*
 * Sets up sliders: four SliderConfig values share one private label formatter,
 * createCurrencyFormatter builds a formatter whose text is a space followed by a localized
 * currency string, and createSliderItem joins a label, a formatter, a config and a change callback
 * into one OakSliderItem2.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.market.fundOverviewSections

import android.content.Context
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakSliderItem2
import se.belleto.calritix.ui.slider.OakSliderLabelFormatter
import se.belleto.calritix.ui.slider.SliderConfig
import se.belleto.calritix.ui.slider.SliderLabels
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

private val labelFormatter = OakSliderLabelFormatter("", 0, 12)

val monthlyAmountConfig = SliderConfig(100f, 500f, 100f, 30_000f, labelFormatter)
val durationConfig = SliderConfig(1f, 10f, 1f, 50f, labelFormatter)
val lumpSumConfig = SliderConfig(10_000f, 0f, 0f, 1_000_000f, labelFormatter)
val returnConfig = SliderConfig(1f, 7f, 0f, 15f, labelFormatter)

/**
 * The numeric arguments are the same as labelFormatter's; only the text argument differs.
 */
fun Context.createCurrencyFormatter(): OakSliderLabelFormatter {
    return OakSliderLabelFormatter(" " + getString(R.string.sni_funds_calculator_currency), 0, 12)
}

fun createSliderItem(
    label: OakText,
    formatter: OakSliderLabelFormatter,
    config: SliderConfig,
    onChange: (Float) -> Unit
) = OakSliderItem2(
    SliderLabels(OakTextConfig(label), formatter),
    config,
    onChange
)
