/*
 * Lets the user type an e-invoice issuer name, checks it, and asks the view model shared across
 * the issuer navigation graph to search for it. Results and request state come back as LiveData,
 * handled by SearchResultObserver, which reads and changes views through the public binding. The
 * binding exists only between onViewCreated and onDestroyView, so every use is null-safe. A
 * network-error retry runs the same validation and search again. The view model's entry point is
 * also set here, from whether the issuers' home screen is on the back stack.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.enableScrolling
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.login.quickbalance.newquickbalance.ui.view.ViewModelFactoryProvider
import se.belleto.calritix.feature.paymenttransfer.accessibility.setupAccessibility
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentEInvoiceIssuerSearchBinding
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers.viewmodel.EInvoiceIssuerSearchViewModel
import se.belleto.calritix.feature.paymenttransfer.extensions.onTextChanged
import se.belleto.calritix.lib.accessibility.extensions.isTouchExplorationEnabled
import se.belleto.calritix.lib.accessibility.extensions.requestAccessibilityFocus
import se.belleto.calritix.ui.utils.OakText

class EInvoiceIssuerSearchFragment : Fragment(R.layout.fragment_e_invoice_issuer_search), NetworkErrorDialogHost {

    // Shared with the other issuer screens through the navigation graph
    private val viewModelProvider by navGraphViewModels<EInvoiceIssuerSearchViewModel>(
        R.id.nav_graph_einvoice_issuers_mvp3_redesign,
        factoryProducer = ViewModelFactoryProvider(21)
    )

    /**
     * Public so SearchResultObserver can reach the views. It is null before onViewCreated and
     * after onDestroyView, which is why every access uses the safe-call operator.
     */
    var binding: FragmentEInvoiceIssuerSearchBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with the fragment as LifecycleOwner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, SearchBackPressedCallback(this))
    }

    override fun onDestroyView() {
        // Cleared before calling super so the fragment does not keep the destroyed view hierarchy
        // alive.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentEInvoiceIssuerSearchBinding.bind(view)
        // Opened from the issuers' home (on the back stack), the details go back there; else to the payment's confirmation.
        viewModelProvider.entryPoint = if (runCatching { findNavController().getBackStackEntry(R.id.eInvoiceIssuerHomeFragment) }.isSuccess)
            EInvoiceEntryPoint.ISSUER_OVERVIEW else EInvoiceEntryPoint.PAYMENT_CONFIRMATION
        binding?.run {
            toolbar.setupToolbar(
                OakText(R.string.ptr_einvoice_issuer_add_new_button_label),
                AddNewIssuerClickListener(this@EInvoiceIssuerSearchFragment, 0)
            )

            scrollView.enableScrolling()

            issuerSearchTextLayout.setupAccessibility()
            issuerSearchButton.setOnClickListener(AddNewIssuerClickListener(this@EInvoiceIssuerSearchFragment, 1))
            issuerSearchText.onTextChanged(TextStateObserver(this, 2))
            issuerSearchText.setOnEditorActionListener(SearchEditorActionListener(this@EInvoiceIssuerSearchFragment))
            // Focus and the soft keyboard are forced only when touch exploration is off. With a
            // screen reader running, initial focus is left to accessibility.
            if (!requireContext().isTouchExplorationEnabled()) {
                issuerSearchText.requestFocus()
                val imm = issuerSearchText.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(issuerSearchText, InputMethodManager.SHOW_IMPLICIT)
            }
        }
        // Both observers are tied to viewLifecycleOwner, so they stop once the view, and with it
        // the binding, is gone.
        viewModelProvider.searchResults.observe(viewLifecycleOwner, Observer(SearchResultObserver(this, 0)))
        viewModelProvider.requestState.observe(viewLifecycleOwner, Observer(SearchResultObserver(this, 1)))
    }

    fun searchIssuers() {
        // Surrounding whitespace is trimmed before both checks. For example, "  Acme  " becomes
        // "Acme", which has length 4 and passes.
        val institutionSearchString = binding?.issuerSearchText?.text?.trim().toString()
        if (institutionSearchString.isEmpty()) {
            binding?.issuerSearchTextLayout?.run {
                error = getString(R.string.ptr_einvoice_issuer_search_field_error)
            }
            binding?.issuerSearchText?.requestAccessibilityFocus()
            return
        } else if (institutionSearchString.length > 35) {
            binding?.issuerSearchTextLayout?.run {
                error = getString(R.string.ptr_einvoice_issuer_search_field_max_char_error)
            }
            binding?.issuerSearchText?.requestAccessibilityFocus()
            return
        }
        // The keyboard is hidden only after the input is valid, so it stays open while the user
        // corrects an error.
        view?.let {
            val imm = it.context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
        viewModelProvider.doSearchIssuers(institutionSearchString)
    }

    override fun onNetworkErrorDialogRetry() {
        // Rereads the field, so the retry uses whatever text is there now.
        searchIssuers()
    }
}
