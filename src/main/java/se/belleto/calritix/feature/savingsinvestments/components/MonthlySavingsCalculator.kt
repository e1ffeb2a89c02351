package se.belleto.calritix.feature.savingsinvestments.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import java.math.BigDecimal
import java.math.RoundingMode
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setChildVisible
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.slider.OakSlider2
import se.belleto.calritix.ui.slider.OakSliderLabelFormatter
import se.belleto.calritix.ui.slider.SliderConfig
import se.belleto.calritix.ui.summary.OakOverviewSummary
import se.belleto.calritix.ui.text.OakCopyText

public class MonthlySavingsCalculator : LinearLayout {

    public var onThisIsHowWeCalculatedButtonClicked: (() -> Unit)? = null

    private var showAsterisk: Boolean = false

    private companion object {
        private const val ZERO_VALUE: Int = 0
    }

    private val amountSlider: OakSlider2?
    private val yearsSlider: OakSlider2?
    private val expectedAmountSummary: OakOverviewSummary?
    private val valueIncreaseText: OakCopyText?

    @JvmOverloads
    public constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs, 0)
    {
        inflate(context, R.layout.monthly_savings_calculator, this)

        attrs?.let {
            // Index 0 is the first attribute of the MonthlySavingsCalculator styleable, read as
            // showAsterisk; the typed array is recycled right after reading.
            context.obtainStyledAttributes(it, R.styleable.MonthlySavingsCalculator).apply {
                showAsterisk = getBoolean(0, false)
                recycle()
            }
        }

        this.setChildVisible(R.id.how_we_calculated_info, showAsterisk)

        orientation = VERTICAL

        amountSlider = findViewById(R.id.monthly_savings_calculator_monthly_amount_slider)
        yearsSlider = findViewById(R.id.monthly_savings_calculator_monthly_years_slider)

        // Start values are 500 per month over 5 years.
        // The sliders' ranges: 100 to 10 000 kronor a month, 1 to 40 years.
        amountSlider?.setSliderConfig(SliderConfig(100F, 500F, 100F, 10000F))
        yearsSlider?.setSliderConfig(SliderConfig(1F, 5F, 1F, 40F))
        amountSlider?.setSliderValue(500F)
        yearsSlider?.setSliderValue(5F)

        expectedAmountSummary = findViewById(R.id.monthly_savings_calculator_expected_amount)
        valueIncreaseText = findViewById(R.id.monthly_savings_calculator_of_which_is_value_increase)
        val thisIsHowWeCalculatedButton: OakLink? = findViewById(R.id.monthly_savings_calculator_bottom_this_is_how_we_calculated)

        val crowns = context.getString(R.string.generic_kr)
        val years = context.getString(R.string.generic_years)

        amountSlider?.setTextViewLabelFormatter(OakSliderLabelFormatter(" $crowns", ZERO_VALUE, 13, replaceZero = false))
        yearsSlider?.setTextViewLabelFormatter(OakSliderLabelFormatter(" $years", ZERO_VALUE, 12, replaceZero = false))

        yearsSlider?.setOnChangeListener { _ ->
            updateExpectedSavings()
        }
        amountSlider?.setOnChangeListener { _ ->
            updateExpectedSavings()
        }
        // Computes once so the summary is filled before any slider moves.
        updateExpectedSavings()

        thisIsHowWeCalculatedButton?.setOakLinkClickListener {
            onThisIsHowWeCalculatedButtonClicked?.invoke()
        }
        this.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        this.isFocusable = false
    }

    /**
     * Future value of an annuity due at 7% a year, compounded monthly: pot = P·(f^n − 1)/r·f,
     * where f = 1.07^(1/12) ≈ 1.005654, r = f − 1 and n = 12·years. For example, 500 a month over
     * 5 years (n = 60) gives about 36,000. The increase is the pot minus the P·n paid in, here
     * 30,000.
     */
    private fun updateExpectedSavings() {

        val monthlyDeposit = amountSlider?.sliderValue?.toInt() ?: ZERO_VALUE
        val years = yearsSlider?.sliderValue?.toInt() ?: ZERO_VALUE
        val monthlyDepositSum = BigDecimal(monthlyDeposit)
        val months = 12 * years
        val annualInterest = 0.07
        // BigDecimal(Double) keeps the full binary expansion of the double, so factor carries many
        // digits.
        val factor = BigDecimal(Math.pow(annualInterest + 1.0, 1.0 / 12))
        val dInterest = factor.subtract(BigDecimal(1.0))

        // If r is not positive, nothing is updated and the old texts stay.
        if (dInterest.compareTo(BigDecimal(0.0)) > 0) {
            val dPot = factor.pow(months)
                .subtract(BigDecimal(1.0))
                .multiply(monthlyDepositSum)
                .divide(dInterest, RoundingMode.HALF_EVEN)
                .multiply(
                    factor
                )

            val valueIncrease = dPot.subtract(monthlyDepositSum.multiply(BigDecimal(months)))
            val potString = Convert.toText(dPot.toDouble())
            val interestString = Convert.toText(valueIncrease.toDouble())

            expectedAmountSummary?.setValueText(resources.getString(R.string.generic_amount_format, potString))
            val textStringId = if (showAsterisk) {
                R.string.monthly_savings_calculator_expected_of_which_is_pure_profit_with_asterisk
                } else {
                R.string.monthly_savings_calculator_expected_of_which_is_pure_profit
            }
            valueIncreaseText?.text = resources.getString(textStringId, interestString)
        }
    }
}
