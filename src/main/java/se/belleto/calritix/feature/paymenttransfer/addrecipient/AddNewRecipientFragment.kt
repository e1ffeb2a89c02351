/*
 * Shows a form for adding a payment recipient of one of three kinds: bankgiro, plusgiro or bank
 * account. A chip group picks the kind. The choice goes through selectRecipientType to
 * showRecipientFields. For a bank account it shows the account fields. For the giro kinds it shows
 * the number field, or, when the needed services are missing, an info message with an optional
 * activate button. A typed giro number goes to the view model for a payee lookup. Its uiState
 * feeds the payee name, the loading indicator and field errors, and its signingState starts a
 * signing activity. A successful signing posts a fragment result and pops this screen.
 */
package se.belleto.calritix.feature.paymenttransfer.addrecipient

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.android.material.chip.ChipGroup
import textfilter.CharFilter
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.auth.MobileBankId
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.extensions.applyWindowInsetsPadding
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.paymenttransfer.accessibility.setupAccessibility
import se.belleto.calritix.feature.paymenttransfer.addrecipient.viewmodel.AddNewRecipientViewModel
import se.belleto.calritix.feature.paymenttransfer.addrecipient.viewmodel.RecipientType
import se.belleto.calritix.feature.paymenttransfer.analytics.AnalyticsPageName
import se.belleto.calritix.feature.paymenttransfer.analytics.v2.AnalyticsV2FeatureFlag
import se.belleto.calritix.feature.paymenttransfer.analytics.v2.PaymentTransferAdobeTrackerV2
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentAddNewRecipientBinding
import se.belleto.calritix.feature.paymenttransfer.extensions.addTextChangedListener
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.clearErrorIfNeeded

/**
 * The fragment is its own chip-group listener. It registers only after the first selection is
 * drawn, so that first pass never goes through onCheckedChanged.
 */
internal class AddNewRecipientFragment : Fragment(R.layout.fragment_add_new_recipient),
    ChipGroup.OnCheckedStateChangeListener, NetworkErrorDialogHost {

    private val viewModel: AddNewRecipientViewModel by viewModels { AddNewRecipientViewModel.Factory }
    /**
     * Set in onViewCreated and cleared in onDestroyView. Later helpers reach the views through
     * binding?., so they do nothing while no view exists.
     */
    private var binding: FragmentAddNewRecipientBinding? = null
    private val navArgs by navArgs<AddNewRecipientFragmentArgs>()
    /**
     * One filter instance is shared by the giro number field and the sort code field.
     */
    private val digitFilter = CharFilter(3)

    private var recipientName: String? = null
    private var bankName: String? = null
    /**
     * Copied from each uiState emission so the giro sign button can send the payee found by the
     * last lookup.
     */
    private var payeeName: String? = null

    /**
     * Both launchers are registered as field initialisers, while the fragment is being
     * constructed, which the Activity Result API requires before the fragment is created.
     */
    private val signingLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SigningActivityCallback())

    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultActivityCallback())


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentAddNewRecipientBinding.bind(view).apply {

            this@AddNewRecipientFragment.binding = this

            recipientTypeChipGroup.apply {
                chipWithHeader.isVisible = true
                // Maps the chip checked in the restored view to a type. With no chip checked,
                // checkedChipId is View.NO_ID, so the else branch picks BG_TYPE. Passing isReset
                // false hides the info message only if this type differs from the one the view
                // model already holds.
                selectRecipientType(
                    when (checkedChipId) {
                        R.id.chip_bankgiro -> RecipientType.BG_TYPE
                        R.id.chip_plusgiro -> RecipientType.PG_TYPE
                        R.id.chip_bank_account -> RecipientType.BANK_ACCOUNT_TYPE
                        else -> RecipientType.BG_TYPE
                    }, false
                )
                // Null on first creation; otherwise it is the value written by onSaveInstanceState
                // under the same key.
                viewModel.bankName = savedInstanceState?.getString("SavedBankName")

                setOnCheckedStateChangeListener(this@AddNewRecipientFragment)
            }

            toolbar.setupToolbar(
                OakText(R.string.new_recipient)
            ) { requireActivity().onBackPressedDispatcher.onBackPressed() }

            bankAccountHelpButton.setOakLinkClickListener {
                startActivity(
                    Intent(
                        requireContext(),
                        BankAccountNumberHelpActivity::class.java
                    )
                )
            }

            // The lookup sends the raw field text together with the chip id, which gettingUserInfo
            // turns into a type literal.
            InstrumentationCallbacks.q(getRecipientButton) {
                gettingUserInfo(
                    giroNumberEditText.text.toString(),
                    recipientTypeChipGroup.checkedChipId
                )
            }
            // The giro sign button sends the payee from the last lookup as payeeName and the
            // fragment's own bankName and recipientName fields.
            InstrumentationCallbacks.q(addRecipientSignButton) {
                viewModel.addRecipientFromWebLink(
                    bankAccount = bankAccountNameEditText.text.toString(),
                    bankName = bankName.orEmpty(),
                    payeeName = payeeName,
                    recipientGivenName = recipientName,
                    sortCode = bankAccountSortCodeEditText.text.toString()
                )
            }
            // The bank-account sign button takes the bank name from the view model and sends the
            // account name text as both bankAccount and recipientGivenName.
            InstrumentationCallbacks.q(addBankRecipientSignButton) {
                viewModel.addRecipientFromWebLink(
                    bankAccount = bankAccountNameEditText.text.toString(),
                    bankName = viewModel.bankName.orEmpty(),
                    payeeName = payeeName,
                    recipientGivenName = bankAccountNameEditText.text.toString(),
                    sortCode = bankAccountSortCodeEditText.text.toString()
                )
            }
            InstrumentationCallbacks.q(paymentServiceActivateButton) { navigateToActivateServiceFragment() }

            // The sign buttons show a BankID logo only when the current session was authenticated
            // with MobileBankId; otherwise their icon is removed.
            if (sessionStore.currentSession().authenticationMethod is MobileBankId) {
                addRecipientSignButton.setIconResource(R.drawable.oak_ic_bankid_logo)
                addBankRecipientSignButton.setIconResource(R.drawable.oak_ic_bankid_logo)
            } else {
                addRecipientSignButton.icon = null
                addBankRecipientSignButton.icon = null
            }

            // Editing a field clears its error, so a message from the last server reply disappears
            // once the user changes the value.
            giroNumberEditText.addTextChangedListener {
                giroNumberLayout.clearErrorIfNeeded()
            }
            InstrumentationCallbacks.q(giroNumberEditText) {
                giroNumberLayout.clearErrorIfNeeded()
            }

            bankAccountNameEditText.addTextChangedListener {
                bankAccountNameLayout.clearErrorIfNeeded()
            }
            bankAccountSortCodeEditText.addTextChangedListener {
                bankAccountSortCodeLayout.clearErrorIfNeeded()
            }
            viewModel.uiState.observe(viewLifecycleOwner) { state ->
                loadingIndicator.isVisible = state.isLoading
                // The payee found for the giro number is shown with its sign button; the bank's
                // refusals are shown under the fields they name.
                payeeName = state.payeeName
                giroPayeeName.text = state.payeeName
                // The giro sign group needs both a found payee and a giro type. Payee "X" with
                // PG_TYPE shows it, but the same payee with BANK_ACCOUNT_TYPE keeps it hidden.
                addRecipientGroup.isVisible = state.payeeName != null && viewModel.recipientType != RecipientType.BANK_ACCOUNT_TYPE
                // Routes each error by key and type. The key "recipientName" always goes to the
                // name field; any other key goes to the sort code field for bank accounts and to
                // the giro number field otherwise. For example, "sortCode" while on BG_TYPE lands
                // under the giro number.
                state.validationErrors.forEach { (field, message) ->
                    when {
                        field == "recipientName" -> bankAccountNameLayout.error = message
                        viewModel.recipientType == RecipientType.BANK_ACCOUNT_TYPE -> bankAccountSortCodeLayout.error = message
                        else -> giroNumberLayout.error = message
                    }
                }
            }

            // Emissions without a link are ignored by startSigning, so only a state that carries a
            // link opens signing.
            viewModel.signingState.observe(viewLifecycleOwner) { state ->
                startSigning(state.link, state.recipientDetails)
            }

            // The digit filter runs first and the length limit second. The limits come from
            // integer resources, with separate values for giro numbers and sort codes; the account
            // name field has no filter.
            giroNumberEditText.filters = arrayOf(
                digitFilter,
                InputFilter.LengthFilter(resources.getInteger(R.integer.giro_account_number_limit))
            )
            bankAccountSortCodeEditText.filters = arrayOf(
                digitFilter,
                InputFilter.LengthFilter(resources.getInteger(R.integer.bank_account_number_limit))
            )

            giroNumberLayout.setupAccessibility()

            bankAccountNameLayout.setupAccessibility()

            bankAccountSortCodeLayout.setupAccessibility()

            scrollView.applyWindowInsetsPadding()
        }
    }

    /**
     * Only the two giro chips have literals. Any other id, such as the bank-account chip, gives an
     * empty string, although the lookup button is hidden in bank-account mode.
     */
    private fun gettingUserInfo(bankgiro: String, id: Int) {
        val recipientTypeLiteral = when (id) {
            R.id.chip_bankgiro -> "bg"
            R.id.chip_plusgiro -> "pg"
            else -> ""
        }

        viewModel.gettingUserInfo(bankgiro, recipientTypeLiteral)
    }

    /**
     * A type change, or isReset, hides the no-service message and activate button before the
     * fields are redrawn. Re-picking the same type without a reset leaves them as they are.
     * showRecipientFields is then called with an empty string, which clears the giro number field
     * on every selection.
     */
    private fun selectRecipientType(type: RecipientType, isReset: Boolean) {

        if (type != viewModel.recipientType || isReset) {
            binding?.addRecipientServiceNotActivatedInfoMessage?.isVisible = false
            binding?.paymentServiceActivateButton?.isVisible = false
        }

        showRecipientFields(type, "")
    }

    /**
     * bankgiro is checked first, then plusgiro. Anything else, including an empty list, selects
     * the bank-account type.
     */
    override fun onCheckedChanged(group: ChipGroup, checkedIds: MutableList<Int>) {
        when {
            checkedIds.contains(R.id.chip_bankgiro) -> selectRecipientType(RecipientType.BG_TYPE, false)
            checkedIds.contains(R.id.chip_plusgiro) -> selectRecipientType(RecipientType.PG_TYPE, false)
            else -> selectRecipientType(RecipientType.BANK_ACCOUNT_TYPE, false)
        }
    }

    /**
     * The type is stored in the view model before any view change, even when the giro branches end
     * up showing only the info message. Later code compares against it: selectRecipientType, error
     * routing and the sign-group visibility.
     */
    private fun showRecipientFields(type: RecipientType, nameText: String?) {
        viewModel.recipientType = type
        binding?.apply {

            when (type) {
                RecipientType.BG_TYPE -> {
                    // The giro fields appear only when ActivateInternetPayments is not available
                    // and both PaymentPayee and PaymentRegisterPayee are. Any other combination
                    // shows the message: corporate wording on a corporate config, private wording
                    // otherwise.
                    if (!viewModel.isTdeAvailable("ActivateInternetPayments") &&
                        viewModel.isTdeAvailable("PaymentPayee") &&
                        viewModel.isTdeAvailable("PaymentRegisterPayee")
                    ) {
                        giroNumberLayout.isVisible = true
                        getRecipientButton.isVisible = true
                        addRecipientGroup.isVisible = false
                        addRecipientBankAccountGroup.isVisible = false
                        giroNumberEditText.setText(nameText)
                        giroNumberLayout.hint = getString(R.string.generic_bankgiro_number)
                        giroNumberLayout.helperText = getString(R.string.bankgiro_help_digits)
                    } else {
                        if (AppConfigStore.getConfig().isCorporate()) {
                            showInfoMessage(
                                this,
                                getString(R.string.ptr_corporate_auth_mange_recipient_message)
                            )
                        } else {
                            showInfoMessage(
                                this,
                                getString(R.string.payment_agreement_entry_bgpg_tab_no_service_text)
                            )
                        }
                    }
                }

                RecipientType.PG_TYPE -> {
                    if (!viewModel.isTdeAvailable("ActivateInternetPayments") &&
                        viewModel.isTdeAvailable("PaymentPayee") &&
                        viewModel.isTdeAvailable("PaymentRegisterPayee")
                    ) {
                        giroNumberLayout.isVisible = true
                        getRecipientButton.isVisible = true
                        addRecipientGroup.isVisible = false
                        addRecipientBankAccountGroup.isVisible = false
                        giroNumberEditText.setText(nameText)
                        giroNumberLayout.hint = getString(R.string.generic_plusgiro_number)
                        giroNumberLayout.helperText = getString(R.string.plusgiro_help_digits)
                    } else {
                        if (AppConfigStore.getConfig().isCorporate()) {
                            showInfoMessage(
                                this,
                                getString(R.string.ptr_corporate_auth_mange_recipient_message)
                            )
                        } else {
                            showInfoMessage(
                                this,
                                getString(R.string.payment_agreement_entry_bgpg_tab_no_service_text)
                            )
                        }
                    }
                }

                // Bank-account mode hides the giro controls and the payee name, empties both
                // account fields and hides the sort-code bank name. It also calls clearFields on
                // the view model, so nothing typed under the previous type carries over.
                RecipientType.BANK_ACCOUNT_TYPE -> {
                    giroNumberLayout.isVisible = false
                    getRecipientButton.isVisible = false
                    giroPayeeName.isVisible = false
                    addRecipientBankAccountGroup.isVisible = true
                    giroNumberEditText.setText(nameText)
                    bankAccountNameEditText.setText("")
                    bankAccountSortCodeEditText.setText("")
                    bankNameForSortcode.isVisible = false
                    viewModel.clearFields()
                }
            }

            // Errors on all three layouts are cleared after every type switch, whichever branch
            // ran.
            giroNumberLayout.clearErrorIfNeeded()
            bankAccountNameLayout.clearErrorIfNeeded()
            bankAccountSortCodeLayout.clearErrorIfNeeded()
        }
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    /**
     * With isReset true, the message and activate button are hidden first. They come back only if
     * showRecipientFields still finds the service conditions unmet.
     */
    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
        // Back from ordering the payment service (an activity here, so the view stays): the tab asks the session's links again.
        if (binding?.paymentServiceActivateButton?.isVisible == true) selectRecipientType(viewModel.recipientType, true)
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    /**
     * recipientTab = true is passed along to the activate-service screen.
     */
    private fun navigateToActivateServiceFragment() {
        val direction =
            AddNewRecipientFragmentDirections
                .actionAddNewRecipientFragmentToActivateServiceFragment(recipientTab = true)
        findNavController().navigate(direction)
    }

    /**
     * Writes only the view model's bank name, under the key that onViewCreated reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(
            "SavedBankName",
            viewModel.bankName
        )
    }

    override fun onDestroyView() {
        // The binding is dropped before the view is destroyed, so the fragment holds no view
        // references once the view is gone.
        binding = null
        super.onDestroyView()
    }

    /**
     * Without a link it returns before launching anything or tracking a page. Otherwise it builds
     * the signing intent with the new-recipient title, the add-recipient text and
     * recipientDetails. The signing page is then reported through the V2 tracker when its flag is
     * on, and through the older Analytics otherwise.
     */
    private fun startSigning(link: Link?, recipientDetails: String?) {
        link ?: return

        val signingTitle = getString(R.string.new_recipient)
        val signingUiArgs =
            SigningUiArgs(signingTitle, getString(R.string.add_recipient), null, recipientDetails)

        val navigationArgs = SigningInitiationArgs.TdeArgs(link, null)
        val signingIntent = SigningNavigation.createIntent(requireContext(), navigationArgs, signingUiArgs)
        signingLauncher.launch(signingIntent)

        if (AnalyticsV2FeatureFlag.isEnabled()) {
            PaymentTransferAdobeTrackerV2.trackPage(AnalyticsPageName.SIGNING.pageName)
        } else {
            Analytics.trackPage(AnalyticsPageName.SIGNING.pageName)
        }
    }

    /**
     * Cancelling does nothing, so the form stays as the user left it and can be signed again.
     */
    private inner class SigningActivityCallback : ActivityResultHandler(this) {

        override fun onCanceled() {
        }

        /**
         * An empty bundle under REQUEST_KEY_ADD_NEW tells the listening screen that a recipient
         * was added. The fragment then leaves this screen, and when launched with isPriority it
         * also finishes the host activity.
         */
        override fun onSuccessful() {
            setFragmentResult(
                requestKey = REQUEST_KEY_ADD_NEW,
                result = Bundle()
            )
            findNavController().popBackStack()
            if (navArgs.isPriority)
                requireActivity().finish()
        }
    }

    /**
     * It handles success and cancel the same way as SigningActivityCallback.
     */
    private inner class ResultActivityCallback : ActivityResultHandler(this) {

        override fun onCanceled() {
        }

        override fun onSuccessful() {
            setFragmentResult(
                requestKey = REQUEST_KEY_ADD_NEW,
                result = Bundle()
            )
            findNavController().popBackStack()
            if (navArgs.isPriority)
                requireActivity().finish()
        }
    }

    companion object {

        /**
         * It takes the binding as a parameter because it lives in the companion and has no
         * fragment instance. It shows the message, offers the activate button only when the config
         * allows payment service activation, and hides every input group, so nothing can be
         * submitted while the message shows.
         */
        @JvmStatic
        fun showInfoMessage(binding: FragmentAddNewRecipientBinding, message: String) {
            binding.addRecipientServiceNotActivatedInfoMessage.setContentText(OakText(message))
            binding.addRecipientServiceNotActivatedInfoMessage.setVisibility(View.VISIBLE)
            binding.paymentServiceActivateButton.isVisible =
                AppConfigStore.getConfig().isPaymentServiceActivationAvailable()
            binding.giroNumberLayout.isVisible = false
            binding.getRecipientButton.isVisible = false
            binding.addRecipientGroup.isVisible = false
            binding.addRecipientBankAccountGroup.isVisible = false
        }
    }
}
