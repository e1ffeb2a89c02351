/*
 * Draws each EvtaRenExternalState from the view model onto the fragment's views and opens the
 * dialogs the state asks for. emit updates the bound views first (loading versus content, error
 * banner, picker labels and error marks, amount field) and then handles dialogs. Dialog choices
 * and text edits go back through fragment methods, which send them to the view model as actions,
 * and the new state returns here. The only state held is the current amount text watcher.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.external

import android.text.TextWatcher
import android.view.View

import androidx.core.view.isVisible
import androidx.core.widget.doOnTextChanged

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.flow.FlowCollector

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.feature.evtaren.udf.ui.external.dialog.showChooseAccountDialog
import se.belleto.calritix.feature.evtaren.udf.ui.model.AccountType
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class EvtaRenExternalStateCollector(
	private val fragment: EvtaRenExternalFragment
) : FlowCollector<EvtaRenExternalState> {

	/**
	 * Kept so the watcher added on one emit can be removed on the next.
	 */
	private var amountWatcher: TextWatcher? = null

	override suspend fun emit(value: EvtaRenExternalState) {
		handleBinding(value)
		handleDialogs(value)
	}

	/**
	 * Nothing is drawn when binding is null, that is between onDestroyView and the next
	 * onViewCreated.
	 */
	private fun handleBinding(renderState: EvtaRenExternalState) =
		fragment.binding?.run {
			val showTransferDialogFrom = renderState.isLoading
			val accountTypeFrom = renderState.selectedAccountType
			val selectedBankTransferRequest = renderState.selectedToAccount
			val codeInputState = renderState.networkError
			val amountInputState = renderState.validationError

			val contentVisibility: Int
			val progressIndicatorVisibility: Int

			// isLoading true hides the scroll view and shows the loading indicator; false does the
			// reverse.
			if (showTransferDialogFrom) {
				contentVisibility = View.GONE
				progressIndicatorVisibility = View.VISIBLE
			} else {
				contentVisibility = View.VISIBLE
				progressIndicatorVisibility = View.GONE
			}

			loadingIndicator.isVisible = progressIndicatorVisibility == View.VISIBLE
			scrollView.isVisible = contentVisibility == View.VISIBLE

			// Any network error shows the banner list and disables continue until the error is
			// gone.
			errorRecyclerView.isVisible = codeInputState.showError
			continueButton.isEnabled = !codeInputState.showError

			noTransferBanksMessage.isVisible = amountInputState.showNoAccountsMessage

			// The to-account section is only shown once an account type is selected
			toAccountHeader.isVisible = accountTypeFrom != AccountType.NONE
			toAccountPicker.isVisible = accountTypeFrom != AccountType.NONE

			// Errors banner
			if (codeInputState.showError) {
				// All error strings go into one banner split by blank lines, so ["A", "B"] shows
				// as "A\n\nB"; when showError is false the list is left as it is and only hidden.
				fragment.adapter.updateAsync(
					listOf(
						OakBannerItem(
							bannerType = OakBanner.OakBannerType.ERROR,
							messageTextConfig = OakTextConfig(OakText(codeInputState.errors.joinToString("\n\n"))),
							onClickListener = { fragment.onErrorActionButton() }
						)
					),
					null
				)

				scrollView.smoothScrollTo(
					0,
					0
				)
			}

			bankPicker.apply {
				// The error step runs after the label step, so when a distributor is chosen and
				// selectedBankError is also set, the picker ends in the error state.
				renderState.selectedDistributor?.let {
					setLabelText(it.distributorName)
					setErrorState(false)
				}

				amountInputState.selectedBankError?.let {
					setErrorText(it)
					setErrorState(true)
				}
			}

			fromAccountTypePicker.apply {
				if (accountTypeFrom != AccountType.NONE) {
					setLabelText(accountTypeFrom.presentableName)
					setErrorState(false)
				}
				amountInputState.fromAccountTypeError?.let {
					setErrorText(it)
					setErrorState(true)
				}
				// Applied after fromAccountTypeError, so if both are set this text is the one
				// shown.
				amountInputState.selectedTypeError?.let {
					setErrorText(it)
					setErrorState(true)
				}
			}

			toAccountPicker.apply {
				selectedBankTransferRequest?.let {
					setLabelText(it.name)
					setErrorState(false)
				}

				amountInputState.toAccountError?.let { errorText ->
					setErrorText(errorText)
					setErrorState(true)
				}

				// Applied after toAccountError, so if both are set this text is the one shown.
				amountInputState.selectedHoldingError?.let { errorText ->
					setErrorText(errorText)
					setErrorState(true)
				}
			}

			inputLayout.apply {
				// inputError is a string resource id; the text is only replaced when it is
				// non-null, but error display is switched off on every emit where it is null.
				amountInputState.inputError?.let {
					error = rootView.context.getString(it)
				}
				isErrorEnabled = amountInputState.inputError != null
				// The previous listener is removed before a new one is added, so one text change
				// calls onAmountChanged once.
				amountWatcher?.let { editText?.removeTextChangedListener(it) }
				// doOnTextChanged returns the watcher it added, which is stored here for removal
				// on the next emit.
				amountWatcher = editText?.doOnTextChanged { text, _, _, _ ->
					fragment.onAmountChanged(text.toString())
				}
			}
		}

	private fun handleDialogs(renderState: EvtaRenExternalState) {
		val showTransferDialogTo = renderState.showDistributorDialog
		val currentAccountTypeFrom = renderState.selectedAccountType
		val currentAccountTypeTo = renderState.selectedDistributor

		if (showTransferDialogTo) {
			val accountTypesTo = renderState.distributors

			// Shown in the fragment's child fragment manager, tagged with the dialog's class name;
			// a picked item goes back as a DistributorSelected action.
			EvtaRenExternalDistributorDialog(
				itemClicked = fragment::onTransferProviderDialogItemClicked,
				distributors = accountTypesTo,
				currentSelectedDistributor = currentAccountTypeTo,
			)
				.show(
					fragment.childFragmentManager,
					EvtaRenExternalDistributorDialog::class.java.name
				)
		}

		// Show account type dialog
		if (renderState.showAccountTypeDialog) {
			val context = fragment.requireContext()
			val title = R.string.transfer_holdings_external_type_of_account_picker_hint

			// Presentable name of the currently selected account type
			val currentCheckedItems = currentAccountTypeFrom.presentableName
			val itemClickedCallback = fragment::onAccountTypePickerClicked

			// When the app config reports GIA-only, the list is cut down to the GIA entry alone.
			val accountTypes = AccountType.entries
				.let {
					if (AppConfigStore.getInstance().isGiaOnly()) {
						it.filter { item -> item == AccountType.GIA }
					} else {
						it
					}
				}

			// Entries whose presentableName is empty are left out, and each name shown is the
			// value sent back when picked.
			val items = accountTypes
				.filter { item -> item.presentableName.isNotEmpty() }
				.map { item -> item.presentableName }
				.toTypedArray()

			// indexOf gives -1 when the current name is not in the list, and setSingleChoiceItems
			// then checks no item.
			val currentCheckedItemIndex = items.indexOf(currentCheckedItems)

			MaterialAlertDialogBuilder(context, R.style.OakAlertDialogTheme)
				.setTitle(title)
				.setView(R.layout.to_account_dialog)
				.setNegativeButton(R.string.generic_cancel) { dialog, _ -> dialog.dismiss() }
				.setSingleChoiceItems(
					items,
					currentCheckedItemIndex
				) { _, position -> itemClickedCallback(items[position]) }
				.create()
				.show()
		}

		// Show account picker
		if (renderState.showAccountPickerDialog) {
			// Only to-accounts whose accountType matches the selected account type are offered.
			showChooseAccountDialog(
				fragment.requireContext(),
				renderState.toAccounts.filter { it.accountType == currentAccountTypeFrom },
				renderState.selectedToAccount,
				fragment::onTransferAccountPickerClicked
			)
		}
	}
}
