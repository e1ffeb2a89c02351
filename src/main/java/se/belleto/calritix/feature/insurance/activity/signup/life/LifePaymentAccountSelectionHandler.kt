/*
 * Applies a payment account choice to the life sign-up payment step, as a one-argument function
 * that takes the selected account or null. When the payment state allows selection, it records the
 * choice in the view model. It then rewrites the account picker's label, secondary text, value and
 * content description from the account's alias, name and number. When selection is not allowed, it
 * does nothing.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.AccountSelected
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifePaymentState
import se.belleto.calritix.feature.insurance.activity.signup.model.AccountSelection

internal class LifePaymentAccountSelectionHandler(
    private val fragment: InsuranceSignUpLifePaymentFragment,
) : Function1<AccountSelection?, Unit> {

    override fun invoke(selectedAccount: AccountSelection?) {
        // Hard cast: this throws ClassCastException if the payment state is of another type.
        val state = fragment.paymentViewModel.uiState.value as SignUpLifePaymentState
        if (state.canSelectAccount) {
            fragment.paymentViewModel.updateState(
                AccountSelected(selectedAccount, 0)
            )

            // A non-empty alias wins. Otherwise the name is used, but only when the account number
            // is non-empty. Otherwise the generic prompt is shown. Example: an empty alias, name
            // "Savings" and number "1234" give the label "Savings".
            val primaryText =
                if (selectedAccount?.alias?.isNotEmpty() == true) {
                    selectedAccount.alias
                } else if (selectedAccount?.accountNumber?.isNotEmpty() == true) {
                     selectedAccount.name
                } else {
                     fragment.getString(R.string.generic_select_account)
                }
            val valueText =
                if (selectedAccount?.accountNumber?.isNotEmpty() == true) {
                    selectedAccount.accountNumber
                } else {
                    ""
                }

            // The name is only shown as secondary text when the alias is used as label.
            val secondaryText =
                if (selectedAccount?.name?.isNotEmpty() != true) {
                    null
                } else {
                    // Example: alias "Home" and name "Savings" give the label "Home" with
                    // "Savings" beneath; with no alias the name is not repeated.
                    if (!selectedAccount.alias.isNullOrEmpty()) {
                        selectedAccount.name
                    } else {
                        null
                    }
                }

            // If the binding is null, the view model update above has still happened, but the
            // picker is left unchanged.
            fragment.binding?.accountPicker?.run {
                setLabelText(primaryText)
                setSecondaryText(secondaryText)
                setValueText(valueText)
                // A null account clears the content description.
                setContentDescription(selectedAccount?.let { account ->
                    accountContentDescription(account)
                })
            }
        }
    }
}
