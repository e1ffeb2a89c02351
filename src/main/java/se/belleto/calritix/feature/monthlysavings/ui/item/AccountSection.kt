/*
 * Fills a Groupie section with the "to account" block of the monthly savings form: a double
 * spacer, a header label and an account picker built from the view model's accounts state. Each
 * call to buildAccountSection replaces the section's whole content through update, so calling it
 * again with new flags redraws the block instead of adding to it.
 */
package se.belleto.calritix.feature.monthlysavings.ui.item

import android.content.Context

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.ui.MonthlySavingsViewModel2
import se.belleto.calritix.feature.monthlysavings.ui.extensions.accountToPickerItem
import se.belleto.calritix.feature.savingsinvestments.funds.trading.sections.AccountSelectionHandler
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class AccountSection : Section() {
    fun buildAccountSection(
        context: Context,
        viewModel: MonthlySavingsViewModel2,
        showMissingAccountError: Boolean = false,
        isEnabled: Boolean = true
    ) {
        val items = viewModel.accounts
        // The missing-account message is shown only when the caller asks for it and accountsError
        // in the current state is null. With showMissingAccountError false, or with a non-null
        // accountsError, the picker gets no error.
        val error =
            if (showMissingAccountError && items.value.accountsError == null) {
                R.string.sni_monthly_savings_account_choose_an_account_error
            } else {
                null
            }

        update(
            listOf(
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakHeaderItem(
                    OakText(R.string.sni_monthly_savings_to_account_label)
                ),
                accountToPickerItem(
                    pickedAccount = items.value.accountsError,
                    isEnabled = isEnabled,
                    error = error,
                    onAccountSelected = AccountSelectionHandler(27, this, context, viewModel)
                )
            )
        )
    }
}
