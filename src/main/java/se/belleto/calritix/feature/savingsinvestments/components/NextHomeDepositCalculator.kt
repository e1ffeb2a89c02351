/*
 * A self-inflating view with one slider for a home price and a summary that shows 15% of that
 * price as the deposit. updateDepositAmount runs at the end of the constructor and from the
 * slider's change listener, so the summary follows the slider from the start.
 */
package se.belleto.calritix.feature.savingsinvestments.components

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.ui.slider.OakSlider2
import se.belleto.calritix.ui.slider.OakSliderLabelFormatter
import se.belleto.calritix.ui.slider.SliderConfig
import se.belleto.calritix.ui.summary.OakOverviewSummary
import se.belleto.calritix.ui.utils.OakText

public class NextHomeDepositCalculator : LinearLayout {

    private companion object {
        private const val ZERO_VALUE: Int = 0
    }

    private val slider: OakSlider2?
    private val amountSummary: OakOverviewSummary?

    @JvmOverloads
    public constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs, 0)
    {
        inflate(context, R.layout.next_home_deposit_calculator, this)

        orientation = VERTICAL

        slider = findViewById(R.id.next_home_deposit_calculator_slider)
        amountSummary = findViewById(R.id.next_home_deposit_calculator_amount)

        // The home's price and the deposit's labels.
        slider?.apply {
            setLabelText(OakText(R.string.next_home_deposit_calculator_price))
            setSliderConfig(SliderConfig(50_000F, 3_000_000F, 500_000F, 10_000_000F))
            setSliderValue(3_000_000F)
            setTextViewLabelFormatter(OakSliderLabelFormatter(" kr", 0, 15, false))
            setOnChangeListener { _ ->
                updateDepositAmount()
            }
        }
        // Only the summary's label is set here; its value text comes from updateDepositAmount.
        amountSummary?.setLabelText(OakText(R.string.next_home_deposit_calculator_deposit))
        // Fills the summary for the start price of 3 000 000, giving 450 000.
        updateDepositAmount()
    }

    private fun updateDepositAmount() {
        // Integer arithmetic multiplies before dividing and truncates, for example 1 234 567 × 15
        // / 100 = 185 185. The largest price gives 10 000 000 × 15 = 150 000 000, which fits in an
        // Int, and a missing slider gives 0.
        val amount = (slider?.sliderValue?.toInt() ?: ZERO_VALUE) * 15 / 100
        // The amount is formatted as a whole number, unlike the two-decimal savings texts.
        val amountString = Convert.formatNumber(amount)
        amountSummary?.setValueText(resources.getString(R.string.generic_amount_format, amountString))
    }

}
