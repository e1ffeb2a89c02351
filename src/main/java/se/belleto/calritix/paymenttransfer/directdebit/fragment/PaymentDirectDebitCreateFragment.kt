/*
 * Form for setting up a new direct debit, with a recipient picker, payer number and special
 * information inputs, an account picker, a terms link and approve/cancel buttons. All form state
 * lives in the shared view model. Observers fill the pickers, inputs, errors and button states.
 * Every click that leaves the screen first copies the typed text back into the view model, so the
 * prefill observers can restore it on return. Approve hands off to viewModel.createDirectDebit.
 * The error flags of the pickers and the payer number field are written in onSaveInstanceState and
 * reapplied in onViewCreated.
 */
package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.setClickListener
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.lib.payment.utils.PdfFileDownloader
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.error.OakErrorView
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.picker.OakPicker
import se.belleto.calritix.paymenttransfer.directdebit.model.Recipient
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper
import se.belleto.calritix.ui.utils.OakText

class PaymentDirectDebitCreateFragment : PaymentDirectDebitBaseFragment(), PdfFileDownloader {

    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.data?.action == AppRouter.DIRECT_DEBIT_LAUNCHER) {
            it.data?.extras?.let { bundle ->
                viewModel.setPaymentDirectDebitViewModelArguments(bundle.getString(Intent.EXTRA_TEXT))
            }
        }
    }

    /**
     * All view fields are nullable and assigned in bindViews; every use goes through a safe call,
     * so a view missing from the layout is skipped instead of crashing.
     */
    private var recipientPicker: OakPicker? = null
    private var payerNumberInput: TextInputEditText? = null
    private var payerNumberInputLayout: TextInputLayout? = null
    private var payerNumberLink: OakLink? = null
    private var specialInformationInput: TextInputEditText? = null
    private var specialInformationInputLayout: TextInputLayout? = null
    private var accountPicker: OakPicker? = null
    private var termsLink: OakLink? = null
    private var approveButton: OakButton? = null
    private var cancelButton: OakButton? = null
    private var paymentTypeLabel: AppCompatTextView? = null
    private var paymentTypeText: AppCompatTextView? = null
    /**
     * Id of the account picked as the default the first time accounts arrive. While it is
     * non-empty, later emissions do not reset the selection, so an account chosen in the account
     * chooser is kept.
     */
    private var savedAccount: String? = null

    /**
     * Hides the keyboard before leaving so it does not stay open over the previous screen.
     */
    override fun onBackPressed() {
        SoftwareKeyboardUtil.hideKeyboard(activity)
        navigateBack()
    }

    override fun getTrackingName(): String = PaymentDirectDebitCreateFragment::class.java.name

    override fun getLayoutResId(): Int = R.layout.fragment_payment_direct_debit_create

    override fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        return FocusedHeader.FocusedHeaderConfig(
            R.string.payment_direct_debit_new_autogiro_header,
            true,
            false
        )
    }

    override fun bindViews(view: View) {
        val createViews: Group? = view.findViewById(R.id.create_views)
        recipientPicker = view.findViewById(R.id.recipient_picker)
        paymentTypeLabel = view.findViewById(R.id.payment_type_label)
        paymentTypeText = view.findViewById(R.id.payment_type_text)
        payerNumberInput = view.findViewById(R.id.payer_number_input)
        payerNumberInputLayout = view.findViewById(R.id.payer_number_input_layout)
        payerNumberLink = view.findViewById(R.id.payer_number_link_button)
        specialInformationInput = view.findViewById(R.id.special_information_input)
        specialInformationInputLayout = view.findViewById(R.id.special_information_input_layout)
        accountPicker = view.findViewById(R.id.account_for_payment_picker)
        termsLink = view.findViewById(R.id.terms_link_button)
        approveButton = view.findViewById(R.id.approve_button)
        cancelButton = view.findViewById(R.id.cancel_button)
    }

    override fun setControlsEnabled(enabled: Boolean) {
        super.setControlsEnabled(enabled)
        ViewUtil.setEnabled(
            enabled,
            recipientPicker,
            payerNumberInput,
            payerNumberLink,
            specialInformationInput,
            accountPicker,
            termsLink,
            approveButton,
            cancelButton
        )
    }

    /**
     * The pickers report isErrorVisible, while the payer number layout reports isErrorEnabled; an
     * unbound view stores false.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(ERROR_STATE_KEY_RECIPIENT, recipientPicker?.isErrorVisible ?: false)
        outState.putBoolean(ERROR_STATE_KEY_PAYER_NUMBER, payerNumberInputLayout?.isErrorEnabled ?: false)
        outState.putBoolean(ERROR_STATE_KEY_ACCOUNT, accountPicker?.isErrorVisible ?: false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed and added again when it is recreated. Each new observer gets the latest value,
        // which refills the form after returning from a chooser.
        viewModel.accounts.observe(viewLifecycleOwner, Observer(::onAccountsReceived))
        viewModel.selectedRecipient.observe(viewLifecycleOwner, Observer(::onRecipientsReceived))
        viewModel.payerNumberError.observe(viewLifecycleOwner, Observer(::onPayerNumberError))
        viewModel.specialInformationError.observe(viewLifecycleOwner, Observer(::onSpecialInformationError))
        // payerNumber and specialInformation are both observed here and written by saveInputs,
        // which makes a round trip through the view model.
        viewModel.payerNumber.observe(viewLifecycleOwner, Observer(::onPayerNumberPrefilled))
        viewModel.specialInformation.observe(viewLifecycleOwner, Observer(::onSpecialInformationPrefilled))
        viewModel.approveEnabled.observe(viewLifecycleOwner, Observer(::onApproveEnabledStateChanged))
        viewModel.cancelEnabled.observe(viewLifecycleOwner, Observer(::onCancelEnabledStateChanged))

        recipientPicker?.setClickListener(::onRecipientClick)
        accountPicker?.setClickListener(::onAccountClick)
        approveButton?.setClickListener(::onApproveClick)
        cancelButton?.setClickListener(::onCancelClick)

        // Any edit clears the payer number error; the setText in onPayerNumberPrefilled also fires
        // this listener.
        payerNumberInput?.addTextChangedListener(afterTextChanged = {
            payerNumberInputLayout?.error = null
        })
        payerNumberLink?.setOakLinkClickListener(::onPayerNumberBottomSheetClick)
        termsLink?.setOakLinkClickListener(::onTermsClick)

        // Another dialog posts a result under this key with a "url" string, and the fragment then
        // opens the external app route; the url is null if the bundle lacks it.
        setFragmentResultListener(
            "dialogExternalAppNavigation"
        ) { _, bundle ->
            navigate(
                PaymentDirectDebitCreateFragmentDirections.toExternalApp(
                    bundle.getString("url")
                )
            )
        }

        // Only applied after recreation. Observers deliver once the view lifecycle starts, which
        // is after this runs, so a non-null recipient or account arriving later clears the
        // restored picker error.
        savedInstanceState?.let {
            recipientPicker?.setErrorState(it.getBoolean(ERROR_STATE_KEY_RECIPIENT))
            payerNumberInputLayout?.isErrorEnabled = it.getBoolean(ERROR_STATE_KEY_PAYER_NUMBER)
            accountPicker?.setErrorState(it.getBoolean(ERROR_STATE_KEY_ACCOUNT))
        }

        (activity as PaymentDirectDebitBaseFragment.PaymentDirectDebitBaseListener?)?.setBackEnabled(false)

        finishViewSetup()
    }

    /**
     * Only bound pickers are put in the map, so it can be empty; the keys are fixed strings.
     */
    override fun viewsById(): Map<String, OakErrorView> {
        return buildMap {
            recipientPicker?.let { put("recipientId", it) }
            accountPicker?.let { put("accountId", it) }
        }
    }

    /** The payee picked in the search, shown on its picker. */
    private fun onRecipientsReceived(recipient: Recipient?) {
        // A null recipient puts back the placeholder prompt and removes the secondary text but
        // leaves the error state untouched.
        if (recipient != null) {
            recipientPicker?.setLabelText(recipient.name)
            recipientPicker?.setSecondaryText(getString(R.string.payment_direct_debit_bankgiro_text, recipient.bankgiroNumber))
            recipientPicker?.setErrorState(false)
        } else {
            recipientPicker?.setLabelText(R.string.payment_direct_debit_new_autogiro_recipient_picker_text)
            recipientPicker?.setSecondaryText(null as CharSequence?)
        }
    }

    /**
     * The items argument is not used; the picker shows viewModel.selectedAccount. If the default
     * account is still null, savedAccount stays empty and the next emission asks for the default
     * again.
     */
    private fun onAccountsReceived(items: List<Item<*>>?) {
        if (TextUtils.isEmpty(savedAccount)) {
            viewModel.setDefaultAccount()
            savedAccount = viewModel.selectedAccount.value?.id
        }
        val account = viewModel.selectedAccount.value
        if (account != null) {
            accountPicker?.setLabelText(account.name)
            accountPicker?.setSecondaryText(account.fullyFormattedNumber)
            // With no amount, null is passed and no value text is set from the account.
            accountPicker?.setValueText(account.amount?.formatted)
            accountPicker?.setErrorState(false)
        } else {
            accountPicker?.setLabelText(R.string.payment_direct_debit_new_autogiro_account_for_payment_picker_text)
        }
    }

    /**
     * Null or any other error type clears the error text.
     */
    private fun onPayerNumberError(errorType: PayerNumberErrorType?) {
        payerNumberInputLayout?.error = when (errorType) {
            PayerNumberErrorType.REQUIRED -> {
                getString(R.string.form_error_required)
            }
            PayerNumberErrorType.INVALID_FORMAT -> {
                getString(R.string.payment_direct_debit_new_autogiro_payer_number_input_wrong_format)
            }
            else -> {
                null
            }
        }
    }

    private fun onSpecialInformationError(hasError: Boolean?) {
        specialInformationInputLayout?.error =
            if (hasError == true) getString(R.string.form_error_required) else null
    }

    private fun onPayerNumberPrefilled(text: String?) {
        payerNumberInput?.setText(text)
        // Moves the cursor to the end of the prefilled text.
        payerNumberInput?.let { it.setSelection(it.length()) }
    }

    private fun onSpecialInformationPrefilled(text: String?) {
        specialInformationInput?.setText(text)
        specialInformationInput?.let { it.setSelection(it.length()) }
    }

    private fun onApproveEnabledStateChanged(enabled: Boolean?) {
        // A null value disables the button.
        approveButton?.isEnabled = enabled ?: false
    }

    private fun onCancelEnabledStateChanged(enabled: Boolean?) {
        cancelButton?.isEnabled = enabled ?: false
    }

    private fun onRecipientClick(v: View) {
        SoftwareKeyboardUtil.hideKeyboard(activity)

        // Saves the typed text first, because the view is destroyed on navigation and the prefill
        // observers refill it from the view model on return.
        saveInputs()

        navigate(
            PaymentDirectDebitCreateFragmentDirections.toPaymentDirectDebitChooseRecipientFragment()
        )
    }

    private fun onAccountClick(v: View) {
        SoftwareKeyboardUtil.hideKeyboard(activity)

        saveInputs()

        navigate(
            PaymentDirectDebitCreateFragmentDirections.toPaymentDirectDebitChooseAccountFragment()
        )
    }

    private fun onApproveClick(v: View) {
        SoftwareKeyboardUtil.hideKeyboard(activity)

        // Ensures the view model holds the current text before createDirectDebit is called.
        saveInputs()

        viewModel.createDirectDebit()
    }

    private fun onCancelClick(v: View) {
        SoftwareKeyboardUtil.hideKeyboard(activity)

        // Unlike the other actions, cancel does not save the inputs.
        navigateBack()
    }

    private fun onPayerNumberBottomSheetClick() {
        SoftwareKeyboardUtil.hideKeyboard(activity)

        PayerNumberHelpBottomSheet().show(childFragmentManager, PayerNumberHelpBottomSheet::class.java.name)
    }

    private fun onTermsClick() {
        SoftwareKeyboardUtil.hideKeyboard(activity)

        // TERMS_PATH is a relative link, and the file name comes from a string resource.
        downloadDocumentBrowserFallback(
            FileDownloadHelper.DownloadParams.Builder(FileDownloadHelper.Source.Link(Link(TERMS_PATH))).apply {
                isRelativeLink = true
                fileName = getString(R.string.payment_direct_debit_new_autogiro_terms_application_item_1)
            }
        )
    }

    /**
     * Copies the current text of both inputs into the view model values.
     */
    fun saveInputs() {
        viewModel.payerNumber.value = payerNumberInput?.text.toString()
        viewModel.specialInformation.value = specialInformationInput?.text.toString()
    }

    /**
     * Help sheet with a header and copyable explanatory text about the payer number.
     */
    class PayerNumberHelpBottomSheet : OakBottomSheet() {
        override fun getItems(): List<Item<*>> {
            return listOf(
                OakHeaderItem(
                    OakText(R.string.payment_direct_debit_new_autogiro_payer_number_header)
                ),
                OakCopyTextItem(
                    text = OakText(R.string.payment_direct_debit_new_autogiro_payer_number_information)
                )
            )
        }
    }

    /**
     * Bundle keys used by onSaveInstanceState and onViewCreated; both must use the same strings.
     */
    companion object {
        private const val ERROR_STATE_KEY_RECIPIENT = "savedRecipientErrorState"
        private const val ERROR_STATE_KEY_PAYER_NUMBER = "savedPayerNumberErrorState"
        private const val ERROR_STATE_KEY_ACCOUNT = "savedAccountErrorState"

        /** The bank's terms of direct debits. */
        private const val TERMS_PATH = "payments/direct-debits/terms"
    }
}
