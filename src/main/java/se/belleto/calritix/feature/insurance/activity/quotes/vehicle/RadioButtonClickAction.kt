package se.belleto.calritix.feature.insurance.activity.quotes.vehicle

import android.view.View
import android.widget.RadioButton

/**
 * A package picked on the vehicle quote's "Skyddsnivå": the quote takes it, the section
 * shows it, and the bank is asked for the quote's price with it.
 */
internal class RadioButtonClickAction(
    private val fragment: InsuranceVehicleQuotesCoverageLevelFragment,
    private val button: RadioButton
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val model = fragment.viewModel
        model.selectedPackage = button.text.toString()
        fragment.updateProposalSection(model.insuranceLevelInformation?.packages)
        model.requestPrice()
    }
}
