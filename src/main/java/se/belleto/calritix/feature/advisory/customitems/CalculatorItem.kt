/*
 * An interactive savings calculator item built on two sliders, one for the monthly amount and one
 * for the number of years. bind creates the view binding by hand, resets both sliders to their
 * start values and hooks their change listeners to updateResults. updateResults reads both sliders
 * and writes the expected profit and the final amount into the binding's text views. It is called
 * once at the end of bind, so the figures show before any slider moves.
 */
package se.belleto.calritix.feature.advisory.customitems

import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.math.BigDecimal
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.advisory.databinding.AdvisoryInterestCalculatorLayoutBinding
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.slider.OakSlider2
import se.belleto.calritix.ui.slider.OakSliderLabelFormatter
import se.belleto.calritix.ui.slider.SliderConfig
import se.belleto.calritix.ui.summary.OakOverviewSummary
import se.belleto.calritix.ui.text.OakCopyText

@LocalUiComponent
class CalculatorItem(id: Long) : Item<ViewHolder>(id) {

    companion object {
        @JvmStatic
        fun updateResults(calculatorBinding: AdvisoryInterestCalculatorLayoutBinding) {
            // toInt truncates any fractional slider value.
            val initialSum = calculatorBinding.monthlyAmountSlider.sliderValue.toInt()
            // The number of months is 12 × the number of years.
            val timePeriod = (12 * calculatorBinding.yearsSlider.sliderValue.toInt())

            val savedAmount = initialSum.toBigDecimal()
            val oneDec = BigDecimal.ONE

            val imaginaryInterest = 1.07
            // Monthly growth factor for the yearly interest
            val interestBase: BigDecimal = BigDecimal(Math.pow(imaginaryInterest, oneDec.toDouble() / 12))
            val monthlyInterest: BigDecimal? = interestBase - oneDec

            // Guards the division by the monthly rate. If the rate were not above zero,
            // futureValue would be null and the views would keep their previous text.
            val futureValue: BigDecimal? = monthlyInterest?.takeIf {
                it > BigDecimal.ZERO
            }?.let {
                (savedAmount * (interestBase.pow(timePeriod) - oneDec) / it) * interestBase
            }

            val totalDeposits: BigDecimal = savedAmount * timePeriod.toBigDecimal()

            // first is the profit (future value minus deposits) and second is the final amount,
            // both converted to text, with empty text when conversion yields null.
            val summary: Pair<String, String>? = futureValue?.let {
                Convert.toText((it - totalDeposits).toDouble()).orEmpty() to Convert.toText(it.toDouble()).orEmpty()
            }

            summary?.run {
                calculatorBinding.valueIncrease.text =
                    ResourcesUtil.getString(R.string.sni_advisory_interest_calculator_expected_profit, first)

                calculatorBinding.expectedAmount.setValueText(
                    ResourcesUtil.getString(R.string.generic_amount_format, second)
                )
            }
        }
    }

    override fun getLayout(): Int = R.layout.advisory_interest_calculator_layout

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            // Builds the binding by hand from the root LinearLayout. It throws with the resource
            // name if any of the four child views is missing.
            AdvisoryInterestCalculatorLayoutBinding(
                this as LinearLayout,
                ViewBindings.findChildViewById<OakOverviewSummary>(this, R.id.expected_amount)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ${resources.getResourceName(R.id.expected_amount)}"
                    ),
                ViewBindings.findChildViewById<OakSlider2>(this, R.id.monthly_amount_slider)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ${resources.getResourceName(R.id.monthly_amount_slider)}"
                    ),
                ViewBindings.findChildViewById<OakCopyText>(this, R.id.value_increase)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ${resources.getResourceName(R.id.value_increase)}"
                    ),
                ViewBindings.findChildViewById<OakSlider2>(this, R.id.years_slider)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ${resources.getResourceName(R.id.years_slider)}"
                    )
            ).run {
                // Every bind resets this slider to 500, so a value the user set is lost when the
                // item is bound again.
                monthlyAmountSlider.apply {
                    setSliderConfig(SliderConfig(100F, 500F, 100F, 10000F))
                    setSliderValue(500f)
                    setTextViewLabelFormatter(OakSliderLabelFormatter(" $currencySymbol", 0, 15, false))
                    // Each change recomputes both result texts from the current values of both
                    // sliders.
                    setOnChangeListener { _ ->
                        updateResults(this@run)
                    }
                }
                // Every bind also resets this slider to 5 years.
                yearsSlider.apply {
                    setSliderConfig(SliderConfig(1F, 5F, 1F, 40F))
                    setSliderValue(5f)
                    setTextViewLabelFormatter(OakSliderLabelFormatter(" $yearsLabel", 0, 14, false))
                    setOnChangeListener { _ ->
                        updateResults(this@run)
                    }
                }
                // Fills the results once for the start values, before the user touches a slider.
                updateResults(this)
            }
        }
    }
}
