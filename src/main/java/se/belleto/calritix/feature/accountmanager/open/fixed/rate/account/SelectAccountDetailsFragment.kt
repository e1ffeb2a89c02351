/*
 * Shows the step where the customer enters an account name and picks a yield account before
 * continuing. The fragment shares a view model with the other screens of the
 * nav_graph_open_fixed_rate_account graph, sends user input into it and renders what it emits.
 * selectedAccountFlow fills the name field and the picker, and viewState drives the error banner,
 * field errors and loading indicator. accountPickerEvent launches an external activity through
 * accountPickerLauncher, and a fragment result under "extraSelectedAccount" brings a chosen
 * account back. The toolbar callback, system back and the cancel button all clear part of the
 * selection before navigating up.
 */
package se.belleto.calritix.feature.accountmanager.open.fixed.rate.account

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import java.util.Locale
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.error.RemoteGeneralError
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.accountmanager.accessibility.getAccountDescription
import se.belleto.calritix.feature.accountmanager.analytics.trackEvent
import se.belleto.calritix.feature.accountmanager.common.createOpenAccountIntent
import se.belleto.calritix.feature.accountmanager.databinding.FragmentSelectAccountDetailsBinding
import se.belleto.calritix.feature.accountmanager.open.fixed.rate.account.viewmodel.OpenFixedRateAccountViewModel
import se.belleto.calritix.lib.accessibility.extensions.requestAccessibilityFocus
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.TextInputLayoutOakErrorViewAdapter

internal class SelectAccountDetailsFragment :
    Fragment(R.layout.fragment_select_account_details),
    ManagedFragment {

    /**
     * The view model is scoped to the navigation graph, so one instance is shared by every screen
     * of this flow and keeps choices made on other steps.
     */
    private val viewModelDelegate = navGraphViewModels<OpenFixedRateAccountViewModel>(R.id.nav_graph_open_fixed_rate_account)
    val viewModel: OpenFixedRateAccountViewModel
        get() = viewModelDelegate.value

    /**
     * This is non-null only between onViewCreated and onDestroyView, which is why every use goes
     * through safe calls.
     */
    private var binding: FragmentSelectAccountDetailsBinding? = null

    /**
     * The launcher is registered as a field initializer because the Activity Result API requires
     * registration before the fragment starts. Returned results go to FixedRateResultHandler.
     */
    private val accountPickerLauncher = registerForActivityResult(StartActivityForResult(), FixedRateResultHandler(this, 0))

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentSelectAccountDetailsBinding.bind(view).apply {
            toolbar.apply {
                setupToolbar(OakText(R.string.ptr_open_account)) { clearSelectionAndGoBack() }

                // The toolbar is made reachable by screen readers and focused. The account name
                // layout requests focus again further down, so that request is made last.
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                requestAccessibilityFocus()
            }

            scrollView.applyWindowInsets()
        }

        // Handle back button press.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // The callback is bound to viewLifecycleOwner, so it is removed with the view and
                // not stacked when the view is recreated.
                override fun handleOnBackPressed() {
                    clearSelectionAndGoBack()
                }
            }
        )

        binding?.accountNameLayout?.requestAccessibilityFocus()

        updateUiState()

        // Wire stuff up
        binding?.apply {
            // This passes the id of the current yield account, or null if none is chosen, together
            // with the yield-account string as the page title.
            yieldAccountPicker.setOnClickListener {
                findNavController().navigate(
                    SelectAccountDetailsFragmentDirections.toAccountListFragment(
                        viewModel.selectedAccountData.yieldAccount?.id,
                        getString(R.string.ptr_yield_account)
                    )
                )
            }

            yieldAccountHelpLink.setOakLinkClickListener {
                OpenFixedRateVerifyFunction(this@SelectAccountDetailsFragment, 2).invoke()
            }

            cancelButton.setOnClickListener {
                clearSelectionAndGoBack()
            }
            continueButton.setOnClickListener {
                // Nothing is read back here. The screen reacts only through the observers
                // registered below.
                viewModel.validateAccountDetails()
            }

            // Any field error is cleared on the first edit, so an error left from the last
            // validation does not stay shown while the customer types.
            accountNameText.doAfterTextChanged {
                accountNameLayout.isErrorEnabled = false
                accountNameLayout.error = null
            }

            // Invoke when Account Name text field content changed
            accountNameText.doAfterTextChanged {
                viewModel.setAccountName(it.toString())
            }
        }

        // The whole result bundle is handed to the view model unparsed.
        setFragmentResultListener("extraSelectedAccount") { _, bundle ->
            viewModel.onAccountSelected(bundle)
        }

        viewModel.accountPickerEvent.observe(viewLifecycleOwner) { show ->
            if (show) {
                trackEvent(3)
                val intent = context?.let {
                    // The text is lowercased with the device's default locale before it goes into
                    // the intent.
                    val accountText = getString(R.string.generic_account).lowercase(Locale.getDefault())
                    it.createOpenAccountIntent(
                        R.integer.ptr_account_manager_step_3,
                        R.integer.ptr_account_manager_step_4,
                        accountText
                    )
                }
                accountPickerLauncher.launch(intent)
            }
        }

        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            if (state is ManagedViewState.Error) {
                // An Error with an empty list shows no banner, but it can still show the dialog
                // and apply field errors below.
                if (state.errors.isNotEmpty()) {
                    binding?.apply {
                        // Only the first message is shown.
                        val error: RemoteGeneralError? = state.errors.firstOrNull()
                        errorBanner.apply {
                            setMessageText(OakText(error?.message.toString()))
                            visibility = View.VISIBLE
                        }

                        // After the banner is shown, the form scrolls back to its top.
                        scrollView.smoothScrollTo(0, 0)
                    }
                }

                if (state.showDialog) {
                    showNetworkErrorDialog(parentFragmentManager)
                }

                // Field-level errors go to bindLocalState. getErrorFieldAdapters maps only the
                // account name field.
                bindLocalState(state.fieldErrors)
            }
            // This runs for every state, so any state that is not Loading, Error included, hides
            // the indicator.
            setLoadingVisible(state is ManagedViewState.Loading)
        }
    }

    // Shows the account name and the chosen yield account whenever the selection changes.
    private fun updateUiState() {
        // Runs in the view's lifecycle scope, so the collector is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.selectedAccountFlow.collect { selectedAccountData ->
                // Set only when it differs, so the cursor stays where the customer types.
                if (binding?.accountNameText?.text?.toString().orEmpty() != selectedAccountData.accountName.orEmpty()) {
                    binding?.accountNameText?.setText(selectedAccountData.accountName)
                }

                // With no yield account, only the placeholder label is set. The secondary text,
                // value text and content description are not touched in that branch.
                val selectedAccount = selectedAccountData.yieldAccount
                binding?.yieldAccountPicker?.apply {
                    if (selectedAccount != null) {
                        setLabelText(selectedAccount.name)
                        setSecondaryText(selectedAccount.fullyFormattedNumber)
                        setValueText(selectedAccount.balance?.amount)
                        val yieldText = getString(R.string.ptr_yield_account_label)
                        contentDescription = selectedAccount.getAccountDescription(yieldText)
                    } else {
                        setLabelText(R.string.ptr_yield_account)
                    }
                    // The error state is cleared on every emission, whether or not an account is
                    // chosen.
                    setErrorState(false)
                    // Screen readers are told that the picker's content changed, so the new label
                    // is announced.
                    sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
                }
            }
        }
    }

    override fun setLoadingVisible(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
    }

    /**
     * The account list, fixing period and view state are reset before navigateUp, so the previous
     * screen sees the shared view model already cleared. The copy keeps the account name and yield
     * account and sets only interestFixingPeriod to null.
     */
    private fun clearSelectionAndGoBack() {
        viewModel.resetAccountList()
        viewModel.updateSelectedAccountData(viewModel.selectedAccountData.copy(interestFixingPeriod = null))
        viewModel.resetViewState()
        findNavController().navigateUp()
    }

    /**
     * Returns an empty map once the view is gone. Errors keyed by OpenAccountErrorField.NAME.field
     * are routed to the name layout.
     */
    override fun getErrorFieldAdapters(): Map<String, TextInputLayoutOakErrorViewAdapter> {
        return binding?.let {
            mapOf(
                OpenAccountErrorField.NAME.field to TextInputLayoutOakErrorViewAdapter(it.accountNameLayout),
            )
        } ?: emptyMap()
    }

    /**
     * Retry runs the same validation as the continue button.
     */
    override fun onRetry() {
        viewModel.validateAccountDetails()
    }
}
