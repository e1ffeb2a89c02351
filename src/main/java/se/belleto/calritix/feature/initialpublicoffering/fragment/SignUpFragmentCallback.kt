/*
 * Handles the values observed by the signup screen of the offering flow, with the kind number
 * choosing one of five branches. Kind 0 checks an order validation, then either navigates to
 * approval or shows the order error. Kind 1 builds the view model from CreationExtras and the
 * arguments' ipoExtras. Kind 2 fills the ticker, target market, prospect link and footer sections
 * from SignupViewData. Kind 3 may offer a no-accounts dialog, and any other kind refreshes the
 * summary for a ManagedViewState. Only kind 1 returns a real object; the others return Unit.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.InitialPublicOfferingViewModel
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.SignupViewData
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ipo.InitialPublicOfferingValidation
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

// One callback type for several observers of the fragment; [kind] selects which one runs.
internal class SignUpFragmentCallback(
    val fragment: SignUpFragment,
    val kind: Int
) : Function1<Any?, Any> {

    override fun invoke(model: Any?): Any {
        when (kind) {
            // A null validation skips the whole branch through the safe call.
            0 -> (model as InitialPublicOfferingValidation?)
                ?.also { validation ->
                    validation
                        .orderConditions
                        .isApprovable
                        .also { canProceed ->
                            if (canProceed) {
                                // The dialog state is reset to null before navigating, so the view
                                // model no longer holds one when the approval screen opens.
                                fragment.viewModel
                                    .mutableDialogState
                                    .setValue(null)
                                // The approval destination receives both the ipoExtras that also
                                // built the view model and the validation itself.
                                fragment.args.ipoExtras
                                    .let { SignUpFragmentDirections.ToApprovalFragment(it, validation) }
                                    .run(fragment::navigate)
                            } else {
                                // When isApprovable is false, no navigation happens and the order
                                // conditions are shown as an error instead.
                                fragment.showOrderError(validation.orderConditions)
                            }
                        }
                }
            1 -> return (model as CreationExtras)
                .let {
                    InitialPublicOfferingViewModel(
                        it.createSavedStateHandle(),
                        fragment.args.ipoExtras
                    )
                }
            // Null data does nothing; otherwise every section is rebound from this one value, in
            // the order below.
            2 -> (model as SignupViewData?)
                ?.also { data ->
                    fragment.ipoTickerSection.bindTicker(data.tickerData)
                    fragment.updateSignupSummary()
                    fragment.targetMarketSection
                        .update(
                            buildList {
                                // The target market list is its header followed by one copy-text
                                // row per item, so an empty item list leaves only the header.
                                OakHeaderItem(
                                    R.string.ipo_target_market_section_header
                                ).also(::add)
                                data.targetMarketInfo
                                    .items
                                    .map { OakText(it) }
                                    .map(::OakCopyTextItem)
                                    .also(::addAll)
                            },
                            true
                        )
                    fragment.prospectLinkSection.bindItems(data.prospectLinkData)
                    fragment.updateFooterValue()
                    // showOrderError runs on every data update, so the error display follows the
                    // latest order conditions.
                    fragment.showOrderError(data.orderConditions)
                }
            // The cast is to a non-null Boolean, so a null value throws here, and false shows
            // nothing.
            3 -> (model as Boolean)
                .also { showNoAccountsDialog ->
                    if (showNoAccountsDialog) {
                        fragment.requireContext()
                            .let { context ->
                                AlertDialog
                                    .Builder(context, R.style.OakAlertDialogTheme)
                                    .apply {
                                        setTitle(R.string.trading_no_accounts_dialog_title)
                                        setMessage(R.string.trading_no_accounts_dialog_text)
                                        // Both buttons get a SignUpFragmentDialogListener on the
                                        // same fragment, told apart by kind 0 for the positive
                                        // button and kind 1 for the negative one.
                                        setPositiveButton(
                                            R.string.trading_no_accounts_button_text,
                                            SignUpFragmentDialogListener(fragment, 0)
                                        )
                                        setNegativeButton(
                                            R.string.generic_cancel,
                                            SignUpFragmentDialogListener(fragment, 1)
                                        )
                                    }
                                    .run(AlertDialog.Builder::create)
                                    .run(AlertDialog::show)
                            }
                    }
                }
            else -> (model as ManagedViewState?)
                .also {
                    // The summary is refreshed for every state, null included.
                    fragment.updateSignupSummary()
                    when {
                        // Only an Error that carries at least one error scrolls the footer list to
                        // its first position; an Error with an empty list leaves the scroll as it
                        // is.
                        it is ManagedViewState.Error
                                && it.errors.isNotEmpty() -> {
                            // A missing footer binding or recycler view turns the scroll into a
                            // no-op through the safe calls.
                            fragment.footerBinding
                                ?.recyclerView
                                ?.scrollToPosition(0)
                        }
                    }
                }
        }
        return Unit
    }
}
