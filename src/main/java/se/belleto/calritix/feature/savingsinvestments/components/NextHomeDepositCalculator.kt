package se.belleto.calritix.feature.savingsinvestments.components

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.ui.slider.OakSlider2
import se.belleto.calritix.ui.summary.OakOverviewSummary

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

        slider?.apply {
            setOnChangeListener { _, _ ->
                updateDepositAmount()
            }
        }
        updateDepositAmount()
    }

    private fun updateDepositAmount() {
        // The deposit is 15% of the slider value. Integer math truncates: 1,000,001 gives 150,000.
        // Multiplying before dividing keeps precision but can overflow for values above about 143
        // million.
        val amount = (slider?.sliderValue?.toInt() ?: ZERO_VALUE) * 15 / 100
        val amountString = Convert.formatInt(amount)
        amountSummary?.setValueText(resources.getString(R.string.generic_amount_format, amountString))
    }

}
