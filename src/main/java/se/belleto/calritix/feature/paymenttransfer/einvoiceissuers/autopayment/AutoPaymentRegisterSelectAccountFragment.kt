/*
 * Lets the user pick the account an automatic e-invoice payment is drawn from, then submits the
 * registration and shows the bank's answer. The chosen company and account live in a view model
 * shared across the navigation graph; they are written to the saved-state bundle and put back on
 * recreation before anything is drawn. The account list returns its choice as a fragment result,
 * which updates the view model and redraws the picker. The continue button starts the
 * registration, and the observed registration answer either confirms and returns to the issuers'
 * home or puts an error under the picker.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.autopayment

import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupWithBackButton
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentAutoPaymentRegisterSelectAccountBinding
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.autopayment.viewmodel.AutoPaymentRegisterViewModel
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.autopayment.viewmodel.AutoPaymentRegistration
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.common.setRefreshResult
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.AutoPaymentCompany
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.AvailableAccount
import se.belleto.calritix.lib.accessibility.screenreader.AccessibilityPrefix
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.ui.utils.OakText

class AutoPaymentRegisterSelectAccountFragment : Fragment(R.layout.fragment_auto_payment_register_select_account) {

    /**
     * Scoped to the navigation graph, so this screen, the company screen and other destinations in
     * that graph share one instance, and selections survive moving between them.
     */
    private val viewModel: AutoPaymentRegisterViewModel by navGraphViewModels(R.id.nav_graph_einvoice_issuer_auto_payment)

    /**
     * Set in onViewCreated and cleared in onDestroyView; callers use binding?. so that callbacks
     * arriving without a view do nothing.
     */
    private var binding: FragmentAutoPaymentRegisterSelectAccountBinding? = null

    companion object {
        private const val savedCompanyKey = "savedCompany"
        private const val savedAccountKey = "savedAccount"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs only on recreation; a saved value overwrites the view model's only when non-null,
        // so a null saved entry keeps whatever the shared view model still holds.
        savedInstanceState?.let {
            // The typed getParcelable exists from API 33 (Tiramisu); older releases use the
            // untyped form.
            val selectedAccount: AvailableAccount? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(savedAccountKey, AvailableAccount::class.java)
            } else it.getParcelable(savedAccountKey)

            if (selectedAccount != null) {
                viewModel.selectedAccount = selectedAccount
            }

            val selectedCompany: AutoPaymentCompany? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(savedCompanyKey, AutoPaymentCompany::class.java)
            } else it.getParcelable(savedCompanyKey)

            if (selectedCompany != null) {
                viewModel.selectedCompany = selectedCompany
            }
        }

        binding = FragmentAutoPaymentRegisterSelectAccountBinding.bind(view).also {

            it.toolbar.setupWithBackButton(OakText(R.string.ptr_einvoice_issuer_start_auto_payment)) { findNavController().navigateUp() }

            // Sends every account as an array, plus the current selection's id (null when nothing
            // is chosen) so the list can mark it.
            it.accountPicker.setOnClickListener {
                findNavController().navigate(
                    AutoPaymentRegisterSelectAccountFragmentDirections.toAccountListFragment(
                        viewModel.getAccounts().toTypedArray(),
                        viewModel.selectedAccount?.id
                    )
                )
            }

            it.cancelButton.setOnClickListener {
                viewModel.navigateNext(
                    findNavController(),
                    requireContext()
                )
            }

            it.continueButton.setOnClickListener {
                // The result is not returned here; it arrives through the registration LiveData
                // observed below.
                viewModel.startAutoPayment()
            }
        }

        // The request key and the bundle key are the same string; a null account clears the
        // selection and the picker falls back to the choose-account prompt.
        setFragmentResultListener("extraSelectedAccount") { _, bundle ->
            val selectedAccount: AvailableAccount? =
                bundle.getParcelable("extraSelectedAccount")
            viewModel.selectedAccount = selectedAccount
            showSelectedAccount(selectedAccount)
        }

        viewModel.registration.observe(viewLifecycleOwner, ::showRegistration)

        // Shows the selection whenever the view is created; the result listener redraws it when the list
        // answers.
        showSelectedAccount(viewModel.selectedAccount)
    }

    private fun showSelectedAccount(account: AvailableAccount?) {
        binding?.let {
            it.accountPicker.apply {
                if (account != null) {
                    setLabelText(account.name)
                    setSecondaryText(account.accountNumber)
                    // Screen-reader text joins the heading, the name and the prefixed number; the
                    // number part becomes empty when the account has no number.
                    contentDescription = """
                ${context.getString(R.string.ptr_einvoice_issuer_auto_payment_from_account)}
                ${account.name}
                ${account.accountNumber?.let { number -> ContentDescription.formatWithPrefix(number, AccessibilityPrefix.CLEARING_AND_ACCOUNT_NUMBER) }.orEmpty()}
            """
                } else {
                    setLabelText(R.string.ptr_einvoice_issuer_choose_account)
                    setSecondaryText(account?.accountNumber)
                    contentDescription = null
                }

                // Every redraw clears the error state, so an earlier refusal disappears once a new
                // account is picked or the view is rebuilt.
                setErrorState(false)
            }
        }
    }

    /**
     * The bank's answer: registered, a confirmation and back to the issuers' home, whose lists are asked for
     * again; refused, the bank's reason (or the missing account) under the account picker.
     */
    private fun showRegistration(answer: AutoPaymentRegistration?) {
        // Each non-null answer is reported back to the view model before it is acted on; null
        // answers skip the report.
        answer?.let { viewModel.registrationShown() }
        when (answer) {
            null -> Unit
            is AutoPaymentRegistration.Registered -> {
                OakConfirmationDialog.newInstanceWithDefaults(
                    OakText(getString(R.string.generic_done_exclamation)),
                    OakText(getString(R.string.ptr_einvoice_issuer_confirm_dialog_text, answer.payee.name)),
                    OakText(""),
                    OakText(""),
                    OakText(getString(R.string.generic_done)),
                ).also { dialog ->
                    // Closed only through its button.
                    dialog.isCancelable = false
                    dialog.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener { dialog.dismiss() }
                }.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                // Set before popping so that the home screen, which stays on the back stack
                // because inclusive is false, finds the refresh request when it shows again.
                setRefreshResult("refreshCompanyList")
                findNavController().popBackStack(R.id.eInvoiceIssuerHomeFragment, false)
            }
            is AutoPaymentRegistration.Refused -> binding?.accountPicker?.run {
                if (answer.message == null) setErrorText(R.string.ptr_einvoice_issuer_auto_payment_choose_account_error)
                else setErrorText(answer.message)
                setErrorState(true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    /**
     * Both selections are stored under the keys read back in onViewCreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(savedCompanyKey, viewModel.selectedCompany)
        outState.putParcelable(savedAccountKey, viewModel.selectedAccount)
    }
}
