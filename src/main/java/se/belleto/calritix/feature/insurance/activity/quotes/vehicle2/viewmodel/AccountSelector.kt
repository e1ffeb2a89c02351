/*
 * Records a chosen account in one of two immutable screen states and returns the copied state,
 * leaving the input untouched. The account and a kind flag are fixed at construction. invoke uses
 * the flag to pick which state type the untyped input is cast to. Both branches set
 * selectedAccount and clear the section's error together.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.signup.corporate.vehicle.viewmodel.Page
import se.belleto.calritix.feature.insurance.uimodel.AccountUiData
import se.belleto.calritix.feature.insurance.uimodel.AttentionMessageUiData
import se.belleto.calritix.feature.insurance.activity.signup.corporate.vehicle.viewmodel.State as CorporateState

/**
 * Typed as (Any?) -> Any?, so the caller must pass a State when kind is 0 and a corporate State
 * otherwise. A mismatched or null input fails the cast with ClassCastException.
 */
class AccountSelector(
    private val account: AccountUiData,
    private val kind: Int,
) : (Any?) -> Any? {

    // Kind 0 updates the vehicle quote state, any other kind the corporate vehicle sign-up state
    override fun invoke(input: Any?): Any? {
        return when (kind) {
            0 -> {
                val state = input as State
                state.copy(
                    accountSection = state.accountSection.copy(
                        selectedAccount = account,
                        error = null
                    )
                )
            }

            else -> {
                val state = input as CorporateState
                val datePage = state.dateAndPaymentPage
                val accountSection = datePage.accountSection
                val otherAccountInfo = AttentionMessageUiData(
                    R.string.spim_insurance_sign_up_other_account_info_title,
                    R.string.spim_insurance_sign_up_other_account_info_message
                )
                // Also moves the corporate flow to the date and payment page, so picking an
                // account lands there whichever page was showing.
                state.copy(
                    page = Page.DATE_AND_PAYMENT_PAGE,
                    dateAndPaymentPage = datePage.copy(
                        accountSection = accountSection.copy(
                            selectedAccount = account,
                            // The info message is only shown when the "other account" entry is picked
                            attentionMessage = if (account.id != "otherAccountId") null else otherAccountInfo,
                            error = null
                        )
                    )
                )
            }
        }
    }
}
