/*
 * Turns each price string the view model emits into a snackbar on the fragment, shown only when
 * the price differs from the last one shown and no suppression is pending.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home

import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.feature.insurance.extensions.showPriceUpdateSnackbarWithAccessibility

internal class PriceUpdateCollector(
    private val fragment: InsurancesSignUpAddMoreInformationFragment
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        val viewModel = fragment.viewModel
        if (!viewModel.suppressPriceUpdate) {
            if (value != viewModel.lastPriceAmount) {
                viewModel.lastPriceAmount = value
                // The bank's amount ("468.72") as amounts are shown.
                val message = fragment.getString(R.string.amount_kr_per_month_format, value.toDoubleOrNull()?.let(Convert::formatAmount) ?: value)
                fragment.focusRestoreHandler?.clear()
                fragment.showPriceUpdateSnackbarWithAccessibility(message) { fragment.showCallUsDialog() }
            }
        }
        // Reset after every emission, so a suppression skips just one price, and that price is not
        // stored as the last one shown.
        fragment.viewModel.suppressPriceUpdate = false
    }
}
