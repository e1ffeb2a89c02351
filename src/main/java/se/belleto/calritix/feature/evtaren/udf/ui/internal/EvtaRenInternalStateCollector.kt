/*
 * Renders each emitted internal-transfer state onto the fragment's views and opens the account
 * dialogs that the state asks for. View updates run only while the fragment holds a binding, but
 * the dialog checks run regardless. Picks in a dialog and taps on the error banner are sent back
 * to the view model as actions, closing the loop through the fragment's state flow.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.internal

import android.view.View
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.evtaren.udf.ui.external.dialog.showChooseAccountDialog
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.utils.OakText

internal class EvtaRenInternalStateCollector(
    private val fragment: EvtaRenInternalFragment
) : FlowCollector<EvtaRenInternalState> {

    override suspend fun emit(value: EvtaRenInternalState) {
        val state = value
        val binding = fragment.binding
        /*
         * Filter to only GIA accounts.
         */
        val filterGiaOnly = fragment.filterGiaOnly

        // A null binding means the view is gone, so every view update is skipped for this state.
        if (binding != null) {
            val fromAccountPicker = binding.fromAccountPicker
            val toAccountPicker = binding.toAccountPicker
            val toAccountHeader = binding.toAccountHeader
            val loadingIndicator = binding.loadingIndicator
            val scrollView = binding.scrollView
            val continueButton = binding.continueButton
            val errorRecyclerView = binding.errorRecyclerView
            val isLoading = state.isLoading
            val fromAccount = state.fromAccount
            val validationError = state.validationError
            val networkError = state.networkError

            loadingIndicator.setVisibility(if (isLoading) View.VISIBLE else View.GONE)
            // The scroll view and the loading indicator always take opposite visibility.
            scrollView.setVisibility(if (!state.isLoading) View.VISIBLE else View.GONE)
            val hasError = networkError.hasError
            errorRecyclerView.setVisibility(if (hasError) View.VISIBLE else View.GONE)
            // Continuing is disabled while a network error is present; tapping the banner
            // dispatches ClearNetworkError.
            continueButton.setEnabled(!hasError)
            if (hasError) {
                // All error messages share one banner, separated by a blank line; for example,
                // messages A and B become A, an empty line, then B.
                fragment.adapter.updateAsync(listOf(
                    OakBannerItem(
                        OakBanner.OakBannerType.ERROR,
                        messageText = OakText(networkError.messages.joinToString("\n\n")),
                        onClickListener = {
                            fragment.viewModel.dispatch(EvtaRenInternalAction.ClearNetworkError)
                        }
                    )
                ), null)
                // Scrolls back to the top of the scroll view whenever an error is shown.
                scrollView.smoothScrollTo(0, 0)
            }
            // The to picker and its header appear only once a from account is chosen.
            toAccountHeader.setVisibility(if (fromAccount != null) View.VISIBLE else View.GONE)
            toAccountPicker.setVisibility(if (fromAccount != null) View.VISIBLE else View.GONE)

            /*
             * from account
             */
            val fromError = validationError.noFromAccount
            // The error state is reset on every emission and set again below only when a
            // validation error exists, so a cleared error disappears from the picker.
            if (fromAccount != null) {
                fromAccountPicker.setLabelText(fromAccount.name)
                fromAccountPicker.setErrorState(false)
            } else {
                fromAccountPicker.setLabelText(R.string.transfer_holdings_internal_choose_account)
                fromAccountPicker.setErrorState(false)
            }

            // Runs after the label is set, so an error marks the picker even when an account is
            // selected.
            if (fromError != null) {
                fromAccountPicker.setErrorText(fromError)
                fromAccountPicker.setErrorState(true)
            }

            /*
             * to account
             */
            val toAccount = state.toAccount
            val toError = validationError.noToAccount
            if (toAccount != null) {
                toAccountPicker.setLabelText(toAccount.name)
                toAccountPicker.setErrorState(false)
            } else {
                toAccountPicker.setLabelText(R.string.transfer_holdings_internal_choose_account)
                toAccountPicker.setErrorState(false)
            }

            if (toError != null) {
                toAccountPicker.setErrorText(toError)
                toAccountPicker.setErrorState(true)
            }
        }

        // A dialog opens on each emission that has this flag set, including emissions while the
        // binding is null.
        if (state.showFromAccountDialog) {
            showChooseAccountDialog(
                context = fragment.requireContext(),
                transferAccounts = fragment.filterAccounts(state.fromAccounts, filterGiaOnly),
                currentSelectedAccount = state.fromAccount,
                onAccountSelected = { account ->
                    fragment.viewModel.dispatch(EvtaRenInternalAction.FromAccountSelected(account))
                }
            )
        }
        // Works like the from dialog, but over the to account list, and it dispatches
        // ToAccountSelected.
        if (state.showToAccountDialog) {
            showChooseAccountDialog(
                context = fragment.requireContext(),
                transferAccounts = fragment.filterAccounts(state.toAccounts, filterGiaOnly),
                currentSelectedAccount = state.toAccount,
                onAccountSelected = { account ->
                    fragment.viewModel.dispatch(EvtaRenInternalAction.ToAccountSelected(account))
                }
            )
        }
    }
}
