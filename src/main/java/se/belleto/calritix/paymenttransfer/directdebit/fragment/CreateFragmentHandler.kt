/*
 * Serves as one callback for the create screen, where type picks the action and how value is cast.
 * Types 0 to 3 respond to user actions: opening the pickers, validating and submitting the form,
 * and leaving the screen. Types 4 to 10 and the default receive a value and write it into the
 * screen's views, load the form, or launch signing. In type 2, validation first sets error states
 * on the views and then reads them back to decide whether to submit.
 */
package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.core.ui.extensions.safeNavigate
import se.belleto.calritix.lib.accessibility.extensions.refreshAccessibility
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.paymenttransfer.directdebit.model.Account
import se.belleto.calritix.paymenttransfer.directdebit.model.Recipient
import se.belleto.calritix.paymenttransfer.directdebit.model.RecipientDetail
import se.belleto.calritix.paymenttransfer.directdebit.model.TermsLink
import tracking.TextConfigFactory

// A single handler for the create screen's clicks and observers; type selects the action.
class CreateFragmentHandler(
	val fragment: PaymentDirectDebitCreateFragment,
	val type: Int
) : (Any?) -> Unit {
	/**
	 * Types 0 to 3 ignore value. The other types cast it, so a value of the wrong kind for a type
	 * throws.
	 */
	override fun invoke(value: Any?) {
		when (type) {
			0 -> {
				fragment.hideKeyboard()
				fragment.safeNavigate(
					PaymentDirectDebitCreateFragmentDirections.ToPaymentDirectDebitChooseAccountFragment()
				)
			}
			1 -> fragment.safeNavigate(
				ActionOnlyNavDirections(R.id.toPaymentDirectDebitSearchFragment)
			)
			// Each field is checked on its own, so every missing field shows its error at once
			// rather than only the first one.
			2 -> {
				if (fragment.viewModel.selectedRecipient.value != null) {
					fragment.recipientPicker?.setErrorState(false)
				} else {
					fragment.recipientPicker?.setErrorText(R.string.payment_direct_debit_new_autogiro_recipient_empty_error)
					fragment.recipientPicker?.setErrorState(true)
				}
				if (fragment.viewModel.selectedAccount.value != null) {
					fragment.accountPicker?.setErrorState(false)
				} else {
					fragment.accountPicker?.setErrorText(R.string.payment_direct_debit_new_autogiro_account_empty_error)
					fragment.accountPicker?.setErrorState(true)
				}
				val payerNumber: CharSequence = fragment.payerNumberInput?.text ?: ""
				// Empty input gets the empty error, and so does a missing input view through the
				// empty-string fallback. For example, "000" trims to "" and gets the wrong-number
				// error, while "0012" trims to "12" and passes.
				if (payerNumber.length == 0) {
					fragment.payerNumberLayout?.error =
						fragment.getString(R.string.payment_direct_debit_new_autogiro_debtor_payer_number_empty_error)
					fragment.payerNumberLayout?.isErrorEnabled = true
				} else if (payerNumber.toString().trimStart('0').length == 0) {
					// A payer number made only of zeros is not valid
					fragment.payerNumberLayout?.error =
						fragment.getString(R.string.payment_direct_debit_new_autogiro_debtor_payer_number_wrong_number_error)
					fragment.payerNumberLayout?.isErrorEnabled = true
				} else {
					fragment.payerNumberLayout?.error = null
					fragment.payerNumberLayout?.isErrorEnabled = false
				}
				// Submitting depends on the error states set just above, so those checks must stay
				// before this test. A null picker counts as having no error here.
				if (fragment.recipientPicker?.errorState != true &&
					fragment.payerNumberLayout?.k() != true &&
					fragment.accountPicker?.errorState != true
				) {
					fragment.hideKeyboard()
					val link = fragment.viewModel.createLink.value
					val recipient = fragment.viewModel.selectedRecipient.value
					val recipientId = recipient?.id
					val account = fragment.viewModel.selectedAccount.value
					// The values come from the view model, not from the input views, and the link
					// and ids are passed on even when they are null.
					fragment.createMandate(
						link,
						recipientId,
						account?.id,
						fragment.viewModel.payerNumber.value,
						fragment.viewModel.additionalInfo.value
					)
				}
			}
			3 -> {
				fragment.viewModel.resetState()
				NavHostFragment.findNavController(fragment).h()
			}
			4 -> {
				val link = value as Link?
				if (link != null) {
					// The form loads only when both flags are false. A null flag also blocks
					// loading, because only false passes this test.
					if (fragment.viewModel.isLoading.value == false &&
						fragment.viewModel.isSubmitting.value == false
					) {
						fragment.loadForm(link, null)
					}
				}
			}
			// The cast is non-null, so a null value throws here.
			5 -> fragment.termsUrl = (value as TermsLink).url
			6 -> {
				val recipient = value as Recipient?
				if (recipient != null) {
					fragment.recipientPicker?.setLabelText(recipient.name)
					fragment.recipientPicker?.setSecondaryText(
						fragment.getString(R.string.payment_direct_debit_bankgiro_text, recipient.bankgiroNumber)
					)
				} else {
					fragment.recipientPicker?.setLabelText(R.string.payment_direct_debit_new_autogiro_recipient_picker_text)
					// The cast to CharSequence selects that overload for the null argument.
					fragment.recipientPicker?.setSecondaryText(null as CharSequence?)
				}
				// This runs after both texts change, so accessibility picks up the new label and
				// secondary text.
				fragment.recipientPicker?.refreshAccessibility()
				// The description and its label are shown only while a recipient is selected. GONE
				// also removes them from the layout.
				if (recipient != null) {
					fragment.recipientInfoText?.text = recipient.description
					fragment.recipientInfoText?.visibility = View.VISIBLE
					fragment.recipientInfoLabel?.visibility = View.VISIBLE
				} else {
					fragment.recipientInfoText?.text = ""
					fragment.recipientInfoText?.visibility = View.GONE
					fragment.recipientInfoLabel?.visibility = View.GONE
				}
			}
			7 -> {
				val detail = value as RecipientDetail?
				val payerNumberHelp = detail?.payerNumberHelpText
				// The payer number helper text is replaced only when the new text is non-empty.
				// Otherwise the earlier helper text stays.
				if (payerNumberHelp != null && payerNumberHelp.length != 0) {
					fragment.payerNumberLayout?.helperText = payerNumberHelp
				}
				val additionalInfoHelp = detail?.additionalInfoHelpText
				fragment.additionalInfoLayout?.helperText = additionalInfoHelp.toString()
				// The additional info field is shown only when its help text is non-empty.
				fragment.additionalInfoLayout?.visibility =
					if (additionalInfoHelp != null && additionalInfoHelp.length != 0) View.VISIBLE else View.GONE
			}
			8 -> fragment.payerNumberInput?.setText(value as String?)
			9 -> fragment.additionalInfoInput?.text = value as String?
			10 -> {
				val account = value as Account?
				if (account != null) {
					// Selecting an account clears any missing-account error left over from
					// validation.
					fragment.accountPicker?.setErrorState(false)
					fragment.accountPicker?.setLabelText(account.name)
					fragment.accountPicker?.setSecondaryText(account.fullyFormattedNumber)
					// When the account has no balance, null is passed as the value text.
					fragment.accountPicker?.setValueText(account.balance?.formatted)
				} else {
					fragment.accountPicker?.setLabelText(R.string.payment_direct_debit_new_autogiro_account_for_payment_picker_text)
					fragment.accountPicker?.setSecondaryText(null as CharSequence?)
					fragment.accountPicker?.setValueText(null as CharSequence?)
				}
				fragment.accountPicker?.refreshAccessibility()
			}
			else -> {
				// A null link does nothing, so nothing is tracked or launched.
				val link = value as Link?
				if (link != null) {
					// The feature flag decides which analytics API records the same sign state.
					if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1"))
						TextConfigFactory.trackState("autogiro/sign", AdobeTracker)
					else
						Analytics.trackState("autogiro/sign")
					val uiArgs = SigningUiArgs(
						fragment.getString(R.string.payment_direct_debit_start_autogiro_page_title),
						fragment.getString(R.string.payment_direct_debit_start_autogiro_header),
						null,
						fragment.viewModel.selectedRecipient.value?.name
					)
					val signingTde = SigningInitiationArgs.TdeArgs(link, null)
					val context = fragment.requireContext()
					val intent = SigningNavigation.createIntent(context, signingTde, uiArgs)
					fragment.signingLauncher.launch(intent)
					// If signLink feeds this branch, the null it sends next is skipped by the null
					// check above.
					fragment.viewModel.signLink.value = null
				}
			}
		}
	}
}
