package se.belleto.calritix.feature.insurance.activity.signup.home

import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.extensions.showPriceUpdateSnackbarWithAccessibility

/**
 * Announces a changed monthly price, unless the view model asks to skip the next update
 * or the amount is the one already announced.
 */
internal class PriceUpdateCollector(
    private val fragment: InsurancesSignUpOtherChoicesFragment
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        fragment.viewModel.run {
            // Announces only when skipping is not requested and the amount differs from the last
            // one announced; the same amount arriving again stays silent.
            if (!suppressPriceUpdate && !value.equals(lastPriceAmount)) {
                lastPriceAmount = value

                val updatedPrice = fragment.getString(
                    R.string.amount_kr_per_month_format, value
                )

                // Saved focus is cleared before the snackbar is shown, so the announcement is not
                // undone by a focus restore.
                fragment.focusRestoreHandler?.clear()
                fragment.showPriceUpdateSnackbarWithAccessibility(
                    updatedPrice,
                    DropdownCallbackAdapter(fragment, 3)
                )
            }

            // The skip flag is reset on every emission, so a skip request silences exactly one
            // update.
            suppressPriceUpdate = false
        }
    }
}
